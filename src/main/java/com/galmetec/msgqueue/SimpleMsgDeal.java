/*
 * Abstract chain that subclasses complete by implementing the listener's onMessage.
 */
package com.galmetec.msgqueue;

import com.galmetec.util.chain.SimpleMsgChain;

public abstract class SimpleMsgDeal<T> extends SimpleMsgChain<T> implements IMsgListener
{

}
