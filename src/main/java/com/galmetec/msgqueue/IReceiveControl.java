package com.galmetec.msgqueue;

/**
 * 队列接收控制器接口
 */
public interface IReceiveControl
{

    /**
     * 是否允许接收数据
     * @return
     */
    boolean isAllowReceive();

}
