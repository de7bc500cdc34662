package com.galmetec.msgqueue;

/**
 * 队列消息监听器
 */
public interface IMsgListener
{

    /**
     * 消息到来时执行，由队列异步调用
     * @param message
     */
    void onMessage(Object message);
}
