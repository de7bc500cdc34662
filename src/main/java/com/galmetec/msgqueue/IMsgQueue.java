package com.galmetec.msgqueue;

/**
 * 队列接口
 */
public interface IMsgQueue<T> extends IMsgReceiver<T>
{
    /**
     * 发送一个消息
     * 
     * @param message
     */
    void send(T message);

    /**
     * 提供带优先级的发送功能
     * 
     * @param message
     * @param priority
     *            优先级
     */
    void send(T message, int priority);
}
