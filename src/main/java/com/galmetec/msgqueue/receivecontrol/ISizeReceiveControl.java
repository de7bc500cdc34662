package com.galmetec.msgqueue.receivecontrol;

/**
 * 接收大小控制接口
 */
public interface ISizeReceiveControl extends IReceiveControl{
	/**
	 * 允许的最大数量
	 */
	public int getAllowMaxSize();
}
