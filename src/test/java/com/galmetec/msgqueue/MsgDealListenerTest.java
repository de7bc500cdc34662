/*
 * Registers a single-threaded and a multi-threaded deal as listeners on two MemoryQueues. It
 * checks that every message reaches the shared filter and that destroying a queue ends each worker
 * thread that called onMessage. It also checks that reopening a queue starts a new worker for its
 * listener.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import com.galmetec.util.chain.ISimpleFilter;

import org.junit.Test;

public class MsgDealListenerTest
{
    /**
     * Synchronized because the multi deal's pool threads add to it concurrently with the first
     * queue's worker.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /** The queue workers that called onMessage. */
    private final Set<Thread> workers = ConcurrentHashMap.newKeySet();
    /**
     * Records each message and returns false so the chain continues.
     */
    private final List<ISimpleFilter> filters = Collections.<ISimpleFilter>singletonList(context -> {
        seen.add((String) context.getMsg());
        return false;
    });

    /** What both deals' onMessage does: the worker hands null while the queue is empty. */
    private void deliver(Object message, Consumer<String> chainExecute)
    {
        workers.add(Thread.currentThread());
        if (message != null)
            chainExecute.accept((String) message);
    }

    private void assertWorkersEnd() throws InterruptedException
    {
        // Checks every thread collected so far, so the second call also covers the worker started
        // by reopening.
        for (Thread worker : workers)
        {
            // a worker on a destroyed queue still sleeps 2 s in receive before it sees the end
            worker.join(3000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    public void listenersGetEveryMessageUntilTheQueueIsDestroyed() throws Exception
    {
        SimpleMsgDeal<String> single = new SimpleMsgDeal<String>()
        {
            @Override
            public void onMessage(Object message)
            {
                deliver(message, this::chainExecute);
            }
        };
        single.setFilters(filters);
        SimpleMultiThreadMsgDeal<String> multi = new SimpleMultiThreadMsgDeal<String>()
        {
            @Override
            public void onMessage(Object message)
            {
                deliver(message, this::chainExecute);
            }
        };
        multi.setFilters(filters);
        multi.setMaxWorker(2);
        // A delay of 0 lets multi.destroy shut its pool at once.
        multi.setDestroyDelayTime(0);
        multi.init();

        MemoryQueue<String> first = new MemoryQueue<String>();
        first.init();
        first.setListener(single);
        // open before setListener must also start the worker
        MemoryQueue<String> second = new MemoryQueue<String>();
        second.open();
        second.setListener(multi);
        first.send("a");
        first.send("b");
        // The list arrives as two separate messages, c and d, giving four in all.
        second.send(Arrays.asList("c", "d"));
        // Sorted because the two queues and the pool deliver in no fixed order.
        assertTrue(await(() -> seen.size() == 4));
        List<String> sorted = new ArrayList<String>(seen);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("a", "b", "c", "d"), sorted);

        first.destroy();
        second.destroy();
        assertWorkersEnd();

        // reopened, the queue starts a new worker for its listener
        first.open();
        first.send("e");
        assertTrue(await(() -> seen.contains("e")));
        first.destroy();
        // Done last, so the pool that ran c and d is shut down only after both queues are
        // destroyed.
        multi.destroy();
        assertWorkersEnd();
    }
}
