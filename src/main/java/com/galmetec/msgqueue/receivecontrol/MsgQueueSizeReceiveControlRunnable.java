/*
 * Polls a queue's message count on its own thread and turns a receive flag off when the count
 * reaches the limit, then back on once it drops below. init or start launches the loop, which
 * rechecks every sleepTime milliseconds by waiting on a private lock. destroy or close clears the
 * run flag and notifies that lock, so the current wait ends early. The statistics source must be
 * set before starting.
 */
package com.galmetec.msgqueue.receivecontrol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据队列中的数据个数，控制是否允许接收
 */
public class MsgQueueSizeReceiveControlRunnable implements ISizeReceiveControl , Runnable{
	
	private static final Logger logger = LoggerFactory.getLogger(MsgQueueSizeReceiveControlRunnable.class);
	private IMsgQueueStatistics msgQueueStatistics;
	private int allowMaxSize = 20000;
	private long sleepTime = 10*1000;
	/**
	 * Volatile because the polling thread writes it while callers of isAllowReceive read it from
	 * other threads.
	 */
	private volatile boolean allowReceive = true;
	private boolean runFlag = true;
	private byte[] lock = new byte[0];
	private long logIntervalTime = 10*1000;
	@Override
	public int getAllowMaxSize() {
		return this.allowMaxSize;
	}

	@Override
	public boolean isAllowReceive() {
		return this.allowReceive;
	}

	@Override
	public void run() {
		logger.info("允许保留的最大数据个数控制线程开始");
		long oldTime = System.currentTimeMillis();
		while(runFlag){
			try{
				int messageSize = this.msgQueueStatistics.getMessageSize();
				// The limit is inclusive: with the default 20000, exactly 20000 pending messages
				// already blocks receiving.
				if(messageSize>=this.allowMaxSize){
					long currentTime = System.currentTimeMillis();
					// Limits the warning to one per logIntervalTime, while the flag is still
					// cleared on every pass.
					if(currentTime - oldTime>this.logIntervalTime){
						logger.warn("队列{}待处理的个数达到{}， receiveControl=false", this.msgQueueStatistics.getQueueName(), messageSize);
						oldTime = currentTime;
					}
					this.allowReceive = false;
				}else{
					this.allowReceive = true;
				}
				doWait();
			}catch(Exception e){
				logger.error(e.getMessage(), e);
			}
		}
		logger.info("允许保留的最大数据个数控制线程结束");
	}

	private void doWait() {
		try {
			synchronized (this.lock) {
				this.lock.wait(this.sleepTime);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
	}

	public void init() {
		this.runFlag = true;
		new Thread(this).start();
	}
	
	public void start(){
		init();
	}

	public void destroy() {
		this.runFlag = false;
		try {
			synchronized (this.lock) {
				this.lock.notify();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public void close(){
		destroy();
	}

	public void setMsgQueueStatistics(IMsgQueueStatistics msgQueueStatistics) {
		this.msgQueueStatistics = msgQueueStatistics;
	}

	public void setAllowMaxSize(int allowMaxSize) {
		this.allowMaxSize = allowMaxSize;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}
	
}
