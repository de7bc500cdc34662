package com.galmetec.msgqueue.receivecontrol;

/**
 * 接收控制接口
 */
public interface IReceiveControl {
	/**
	 * 是否允许接收
	 */
	public boolean isAllowReceive();
}
