/*
 * Polls a message queue on its own thread and gathers up to groupSize messages into a batch. The
 * subclass's convert2ContextMsg turns each batch into one context object, which the inherited
 * chainExecute then runs through the processing chain. The receive queue must be set before init,
 * because the loop dereferences it on its first pass. init starts one polling thread per call, and
 * destroy clears runFlag and notifies the lock so that a sleeping loop exits at once.
 */
package com.galmetec.msgqueue;

import com.galmetec.util.chain.SimpleMsgChain;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主动从队列接收消息， 并进行合并
 * 
 * @param <M>
 *            接收队列的消息类型
 */
public abstract class GroupActiveMsgDeal<M, T> extends SimpleMsgChain<T> implements Runnable
{
    private static final Logger logger = LoggerFactory.getLogger(GroupActiveMsgDeal.class);
    private IMsgQueue<M> receiveQueue;
    private int groupSize = 100;
    /**
     * Time cap in ms for one batch, checked after each message; a negative value disables it. At
     * the default of 0, the batch closes as soon as any millisecond has passed since it began, so
     * usually only the messages fetched within that first millisecond are grouped.
     */
    private long maxReceiveTime = 0;
    private long noDataSleepTime = 2000;

    private volatile boolean runFlag = true;
    private byte[] lock = new byte[0];

    public void init()
    {
        runFlag = true;
        new Thread(this).start();
    }

    public void destroy()
    {
        runFlag = false;
        try
        {
            synchronized (lock)
            {
                lock.notify();
            }
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Called only with a non-empty list; its result is what the chain receives.
     */
    abstract public T convert2ContextMsg(List<M> msgList);

    @Override
    public void run()
    {
        logger.info("主动从队列获取消息线程开始");
        // 死循环
        while (runFlag)
        {
            try
            {
                // 接收多条消息
                List<M> msgList = activeReceive();

                // 没有消息，休息一会 继续主动接收
                if (msgList == null || msgList.size() == 0)
                {
                    // When a poll yields nothing, the loop pauses for noDataSleepTime ms, or less
                    // if destroy notifies.
                    doWait(noDataSleepTime);
                    continue;
                }

                if (logger.isDebugEnabled())
                    logger.debug("从队列中批量接收到{}个数据：{}", msgList.size(), msgList.get(0));

                // 获取上下文消息对象
                T contextMsg = convert2ContextMsg(msgList);

                // 让消息进入处理链
                chainExecute(contextMsg);
            }
            catch (Exception e)
            {
                // A failure in conversion or in the chain is logged and the loop continues. The
                // messages of that batch are already off the queue and are not retried.
                logger.error(e.getMessage(), e);
            }
        }
        logger.info("主动从队列获取消息线程结束");
    }

    /** 从队列中接收数据 **/
    private List<M> activeReceive()
    {
        List<M> msgList = new ArrayList<M>();
        long begin = System.currentTimeMillis();
        // Stops at groupSize messages, at the first null from the queue, or at the time cap. A
        // groupSize of 0 or less yields an empty list every time, so the loop only sleeps.
        for (int i = 0; i < groupSize; i++)
        {
            M msg = receiveQueue.receive();
            if (msg == null)
                break;
            msgList.add(msg);
            if (maxReceiveTime >= 0 && System.currentTimeMillis() - begin > maxReceiveTime)
                break;
        }
        return msgList;
    }

    private void doWait(long sleepTime)
    {
        try
        {
            synchronized (lock)
            {
                // Returns on timeout, on the notify from destroy, or on an interrupt.
                lock.wait(sleepTime);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * @param receiveQueue
     *            the receiveQueue to set
     */
    public void setReceiveQueue(IMsgQueue<M> receiveQueue)
    {
        this.receiveQueue = receiveQueue;
    }

    /**
     * @param groupSize
     *            the groupSize to set
     */
    public void setGroupSize(int groupSize)
    {
        this.groupSize = groupSize;
    }

    /**
     * @param maxReceiveTime
     *            the maxReceiveTime to set
     */
    public void setMaxReceiveTime(long maxReceiveTime)
    {
        this.maxReceiveTime = maxReceiveTime;
    }

    public void setNoDataSleepTime(long noDataSleepTime){
        this.noDataSleepTime = noDataSleepTime;
    }

}
