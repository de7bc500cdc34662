/*
 * Keeps messages in memory ordered by priority and hands them out in one of two ways. Callers can
 * call receive, or, once a listener is set, a worker thread calls receive in a loop and passes
 * every result to onMessage. Sending, receiving and setting the listener all synchronize on the
 * queue instance. receive yields data only while running is true and receiveFlag is true.
 * Otherwise it waits up to 2 s and returns null, unless the flag was turned back on meanwhile.
 */
package com.galmetec.msgqueue;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现IMsgQueue接口 内存队列
 */
public class MemoryQueue<T extends Serializable> implements IMsgQueue<T>
{
    private static final Logger log = LoggerFactory.getLogger(MemoryQueue.class);
    private volatile boolean receiveFlag = true;
    /**
     * Listener fed by the worker thread. It also receives null whenever nothing could be taken.
     */
    private IMsgListener ltn = null;
    private String queueName = null;
    private volatile boolean running = false;
    private Thread receiveWorker;
    /**
     * True while a listener worker exists, so consumeInit starts at most one worker. destroy
     * clears it, which ends the worker loop after its current receive.
     */
    private volatile boolean initFlag = false;
    /**
     * Higher priority first, FIFO within one priority (plain sends count as 0): send inserts and
     * doReceive removes the head, both under the queue's monitor. _priorities holds the priority
     * of the message at the same index.
     */
    private LinkedList<T> _list = new LinkedList<T>();
    private LinkedList<Integer> _priorities = new LinkedList<Integer>();

    @Override
    public void init()
    {
        this.running = true;
    }

    @Override
    public synchronized void send(T message)
    {
        send(message, 0);
    }

    /**
     * Holds the monitor for the whole loop, so sends from other threads cannot run in the middle
     * of this batch.
     */
    public synchronized void send(List<T> messageList)
    {
        for (T message : messageList)
        {
            send(message);
        }
    }

    @Override
    public synchronized void send(T message, int priority)
    {
        // 插在最后一个优先级不低于它的消息之后
        int index = _priorities.size();
        // Walks back from the tail while the previous priority is lower. With priorities [5, 0,
        // 0], sending priority 3 moves index from 3 to 1 and gives [5, 3, 0, 0]. An equal priority
        // stops the walk at once, which keeps FIFO order.
        for (ListIterator<Integer> it = _priorities.listIterator(index); it.hasPrevious() && it.previous() < priority;)
        {
            index--;
        }
        // Both lists get the same index, so each priority stays aligned with its message.
        _list.add(index, message);
        _priorities.add(index, priority);
    }

    @Override
    public synchronized T receive()
    {
        try
        {
            // Both checks run inside this synchronized method. Their wait(2000) releases the
            // monitor, so senders are not blocked during the pause.
            if (!checkRunningFlag())
            {
                return null;
            }
            if (!checkReceiveFlag())
            {
                return null;
            }

            return doReceive();
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            // Any failure is logged and reported as null, the same as an empty queue.
            return null;
        }
    }

    @Override
    public synchronized void setListener(IMsgListener ltn)
    {
        this.ltn = ltn;
        // Only the first listener set starts a worker; later calls just replace ltn.
        consumeInit();
    }

    @Override
    public boolean isOpen()
    {
        return this.running;
    }

    public void open()
    {
        // Starts the listener worker if a listener is already set; init sets running without doing
        // this.
        consumeInit();
        this.running = true;
    }

    public void close()
    {
        this.running = false;
    }

    public void stopReceive()
    {
        this.receiveFlag = false;
    }

    public void startReceive()
    {
        this.receiveFlag = true;
    }

    @Override
    public void setReceiveFlag(boolean receiveFlag)
    {
        this.receiveFlag = receiveFlag;
    }

    public int getQueueSize()
    {
        return _list.size();
    }

    public String getQueueName()
    {
        return queueName;
    }

    public void setQueueName(String queueName)
    {
        this.queueName = queueName;
    }

    /**
     * 检查是否能进行接收操作
     * 
     * @return
     */
    private boolean checkRunningFlag()
    {
        if (!this.running)
        {
            log.warn(ERROR_NOT_OPEN);
            try
            {
                wait(2000);
            }
            catch (InterruptedException e)
            {
            }
        }
        // Re-read after the pause, so a queue opened during the wait serves this call.
        return this.running;
    }

    @Override
    public void destroy()
    {
        running = false;
        // With initFlag cleared, a later open or setListener starts a fresh worker.
        initFlag = false;
    }

    /**
     * 是否允许接收消息
     * 
     * @return
     */
    private boolean checkReceiveFlag()
    {
        if (!this.receiveFlag)
        {
            log.warn(ERROR_RECEIVE_STOP);
            try
            {
                wait(2000);
            }
            catch (InterruptedException e)
            {
            }
        }
        return receiveFlag;
    }

    /**
     * 消费者模式下检查
     */
    private void consumeInit()
    {
        if (!this.initFlag)
        {
            if (this.ltn != null)
            {
                this.initFlag = true;
                receiveWorker = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        while (initFlag)
                        {
                            // Each pass takes whatever receive returns, null included. Only the
                            // closed or stopped states add a 2 s pause between passes.
                            ltn.onMessage(receive());
                        }
                    }
                });
                receiveWorker.start();
            }
        }
    }

    /**
     * 真正的接收消息操作，需要两种接收方式同时调用
     * 
     * @return
     */
    private T doReceive()
    {
        if (!this._list.isEmpty())
        {
            // Removing from both lists keeps them index-aligned; an empty queue gives null.
            this._priorities.removeFirst();
            return this._list.removeFirst();
        }
        return null;
    }

    

}
