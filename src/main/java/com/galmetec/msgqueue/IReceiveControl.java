package com.galmetec.msgqueue;

/**
 * 队列接收控制器接口
 */
public interface IReceiveControl extends com.galmetec.msgqueue.receivecontrol.IReceiveControl
{

    /**
     * 是否允许接收数据
     * @return
     */
    boolean isAllowReceive();

}
