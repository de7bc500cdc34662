/*
 * Adapts a MemoryQueue to the queue-statistics interface by passing message count and queue name
 * through to it, so setMemoryQueue must be called before either getter.
 */
package com.galmetec.msgqueue.receivecontrol;

import com.galmetec.msgqueue.MemoryQueue;

import java.io.Serializable;

/**
 * 基于内存队列的统计
 */
public class MemoryQueueStatistics<T extends Serializable> implements IMsgQueueStatistics{
	private MemoryQueue<T> memoryQueue;
	@Override
	public int getMessageSize() {
		return memoryQueue.getQueueSize();
	}

	@Override
	public String getQueueName() {
		return memoryQueue.getQueueName();
	}

	public void setMemoryQueue(MemoryQueue<T> memoryQueue) {
		this.memoryQueue = memoryQueue;
	}

}
