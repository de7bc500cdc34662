package com.galmetec.msgqueue;

/**
 * 队列接收者接口
 */
public interface IMsgReceiver<T>
{
    
    /**
     * These texts match the warnings MemoryQueue logs when receiving on a closed or paused queue.
     */
    public static final String ERROR_NOT_OPEN   = "没有打开队列";
    
    public static final String ERROR_RECEIVE_STOP = "队列接收被暂停";
    /**
     * 接收一个消息 主动接收
     * 
     * @return
     */
    T receive();

    /**
     * 使用监听器方式接收消息, 队列通过异步方式告知消息到来
     * 
     * @param ltn
     */
    void setListener(IMsgListener ltn);

    /**
     * 是否是打开状态
     * 
     * @return
     */
    boolean isOpen();

    /**
     * 初始化队列资源
     */
    void init();

    /** 销毁队列 */
    void destroy();

    /** 调整接收控制标识 **/
    void setReceiveFlag(boolean receiveFlag);

}
