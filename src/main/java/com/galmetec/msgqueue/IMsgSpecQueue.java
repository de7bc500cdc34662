/*
 * Queue whose sent message type S differs from its received type R.
 */
package com.galmetec.msgqueue;

public interface IMsgSpecQueue<S,R> extends IMsgReceiver<R>
{
    void send(S message);
}
