package com.galmetec.msgqueue;

/**
 * 多线程方式处理队列消息
 */
public abstract class SimpleMultiThreadMsgDeal<T> extends SimpleMultiThreadMsgChain<T> implements IMsgListener
{

}
