package com.galmetec.msgqueue;

import java.io.Serializable;
import java.util.List;

/**
 * 使用接收控制器控制的内存消息队列
 */
public class ReceiveControlMemoryQueue<T extends Serializable> extends MemoryQueue<T> {

    /**
     * These are of the receivecontrol package's IReceiveControl type, which this package's
     * interface extends, so a DayReceiveControlRunnable goes here too.
     */
    private List<com.galmetec.msgqueue.receivecontrol.IReceiveControl> receiveControlList;

    @Override
    public synchronized T receive() {
        // 控制接收数据
        if (receiveControlList != null) {
            for (int i = 0; i < receiveControlList.size(); i++) {
                if (!receiveControlList.get(i).isAllowReceive()) {
                    return null;
                }
            }
        }
        return super.receive();
    }

    /**
     * @param receiveControlList
     *            the receiveControlList to set
     */
    public void setReceiveControlList(List<com.galmetec.msgqueue.receivecontrol.IReceiveControl> receiveControlList) {
        this.receiveControlList = receiveControlList;
    }

}
