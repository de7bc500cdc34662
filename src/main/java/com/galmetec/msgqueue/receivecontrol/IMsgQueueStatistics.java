package com.galmetec.msgqueue.receivecontrol;

/**
 * 队列统计接口
 */
public interface IMsgQueueStatistics {
	/**
	 * 获取消息队列中的消息个数
	 */
	public int getMessageSize();
	
	/**
	 * 获取队列名称
	 */
	public String getQueueName();
}
