/*
 * Runs a wrapped SimpleMsgChain on a thread pool. Each chainExecute call becomes a task that
 * passes the context message through the chain's filters on a pool worker. init builds the pool
 * from maxWorker and must come before any chainExecute. destroy and close start a thread that
 * waits destroyDelayTime ms and then shuts the pool down.
 */
package com.galmetec.msgqueue;

import com.galmetec.util.chain.IMultiThreadMsgChain;
import com.galmetec.util.chain.ISimpleFilter;
import com.galmetec.util.chain.SimpleMsgChain;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多线程方式处理队列消息
 */
public abstract class SimpleMultiThreadMsgChain<T> implements IMultiThreadMsgChain<T>
{
    private static final Logger logger = LoggerFactory.getLogger(SimpleMultiThreadMsgChain.class);
    
    private int maxWorker = 1;
    private SimpleMsgChain<T> chain = new SimpleMsgChain<T>();
    private long destroyDelayTime = 2000;
    private ThreadPoolExecutor executor;
    public void init()
    {
        // Core and maximum pool size are both maxWorker, so setMaxWorker must be called before
        // init. Up to two tasks wait in the bounded queue. When the executor rejects a task,
        // CallerRunsPolicy runs it on the submitting thread, as long as the pool is not shut down.
        executor = new BlockedThreadPoolExecutor(maxWorker, maxWorker, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }
    public void destroy()
    {
        // Returns at once; the shutdown happens on the delay thread.
        new DestroyDelayThread().start();
    }
    
    private class DestroyDelayThread extends Thread{
        public void run(){
        	// A delay of 0 or less shuts the pool down immediately. Otherwise, calls that arrive
        	// during the delay are still accepted.
        	if(destroyDelayTime>0){
	            try
	            {
	                Thread.sleep(destroyDelayTime);
	            }
	            catch (Exception e)
	            {
	                //ignore
	            }
        	}
            logger.info("销毁线程池");
            // shutdown refuses new tasks but lets queued ones finish. After it, the standard
            // CallerRunsPolicy silently discards rejected tasks.
            executor.shutdown();
        }
    }
    /** 和destroy功能相同 **/
    public void close()
    {
    	destroy();
    }
    public void setFilters(List<ISimpleFilter> filters)
    {
        chain.setFilters(filters);
    }

    public void setMaxWorker(int maxWorker)
    {
        this.maxWorker = maxWorker;
    }
    
    public void setDestroyDelayTime(long destroyDelayTime){
        this.destroyDelayTime = destroyDelayTime;
    }
    /**
     * 启动chain执行  线程方式
     * @param contextMsg
     *            上下文消息
     */
    public void chainExecute(final T contextMsg)
    {
        try
        {
            executor.execute(new Runnable(){
                    public void run(){
                        // Runs on a pool worker, or on the caller when the task was rejected. A
                        // failure on a worker is not caught by the catch below.
                        chain.chainExecute(contextMsg);
                    }
            });
        }
        catch (Exception e)
        {
            logger.error("执行职责链失败:" + e.getMessage(), e);
        }
    }
}
