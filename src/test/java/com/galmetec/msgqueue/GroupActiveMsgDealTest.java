/*
 * Runs the single-threaded and the multi-threaded group deal against a MemoryQueue of five
 * messages with group size 2, recording each joined batch and the thread each filter call ran on.
 * Both must produce the batches "a,b", "c,d" and "e" and stop pulling once destroyed. The
 * single-threaded deal must also keep order and run filters on its pulling thread, while the
 * multi-threaded one must never run them there.
 */
package com.galmetec.msgqueue;

import static com.galmetec.msgqueue.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.galmetec.util.chain.ISimpleFilter;

import org.junit.Test;

/**
 * Both deals pull "a".."e" in batches of at most 2, joined by convert2ContextMsg.
 */
public class GroupActiveMsgDealTest
{
    private final MemoryQueue<String> queue = new MemoryQueue<String>();
    /**
     * Synchronized because the pool threads of the multi-threaded deal append to it concurrently.
     */
    private final List<String> batches = Collections.synchronizedList(new ArrayList<String>());
    private final List<Thread> filterThreads = Collections.synchronizedList(new ArrayList<Thread>());
    /**
     * Set by convert, so it holds the thread that pulled and joined the last batch.
     */
    private Thread puller;

    private final ISimpleFilter recorder = context -> {
        batches.add((String) context.getMsg());
        filterThreads.add(Thread.currentThread());
        return false;
    };

    private String convert(List<String> msgList)
    {
        puller = Thread.currentThread();
        return String.join(",", msgList);
    }

    private void openWithMessages()
    {
        queue.open();
        queue.send(Arrays.asList("a", "b", "c", "d", "e"));
    }

    private void assertBatchesThenStopped(Runnable destroy) throws Exception
    {
        // await polls for up to 3 s; three batches come from five messages taken two at a time.
        assertTrue(await(() -> batches.size() == 3));
        List<String> sorted = new ArrayList<String>(batches);
        Collections.sort(sorted);
        // Sorted first because pool threads may finish batches in any order.
        assertEquals(Arrays.asList("a,b", "c,d", "e"), sorted);

        destroy.run();
        // The pause gives the pulling loop time to see the destroy before "f" arrives, so a
        // leftover size of 1 shows that nothing pulled it.
        Thread.sleep(100);
        queue.send("f");
        Thread.sleep(100);
        assertEquals("no longer pulled after destroy", 1, queue.getQueueSize());
    }

    @Test
    public void groupActiveMsgDealPullsBatchesOnItsThread() throws Exception
    {
        GroupActiveMsgDeal<String, String> deal = new GroupActiveMsgDeal<String, String>()
        {
            @Override
            public String convert2ContextMsg(List<String> msgList)
            {
                return convert(msgList);
            }
        };
        deal.setReceiveQueue(queue);
        deal.setGroupSize(2);
        deal.setMaxReceiveTime(-1);
        deal.setNoDataSleepTime(20);
        deal.setFilters(Collections.singletonList(recorder));
        openWithMessages();
        deal.init();
        assertBatchesThenStopped(deal::destroy);
        assertEquals(Arrays.asList("a,b", "c,d", "e"), batches);
        // All three filter calls ran on the same thread that called convert.
        assertEquals(Collections.nCopies(3, puller), filterThreads);
    }

    @Test
    public void groupActiveMutliThreadMsgDealHandsBatchesToItsPool() throws Exception
    {
        GroupActiveMutliThreadMsgDeal<String, String> deal = new GroupActiveMutliThreadMsgDeal<String, String>()
        {
            @Override
            public String convert2ContextMsg(List<String> msgList)
            {
                return convert(msgList);
            }
        };
        deal.setReceiveQueue(queue);
        deal.setGroupSize(2);
        deal.setMaxReceiveTime(-1);
        deal.setNoDataSleepTime(20);
        deal.setMaxWorker(2);
        deal.setDestroyDelayTime(0);
        deal.setFilters(Collections.singletonList(recorder));
        openWithMessages();
        deal.init();
        assertBatchesThenStopped(deal::destroy);
        assertFalse(filterThreads.contains(puller));
    }
}
