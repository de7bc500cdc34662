/*
 * Adds nothing to ThreadPoolExecutor beyond a constructor that forwards all six arguments
 * unchanged, so whether a saturated pool blocks the submitter depends wholly on the handler passed
 * in.
 */
package com.galmetec.msgqueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 有界线程池：线程和队列都满时，由传入的拒绝策略（如CallerRunsPolicy）在提交线程上执行任务，使提交者阻塞
 */
public class BlockedThreadPoolExecutor extends ThreadPoolExecutor
{
    public BlockedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }
}
