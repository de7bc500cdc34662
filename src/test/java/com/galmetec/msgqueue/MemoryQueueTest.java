/*
 * Checks MemoryQueue's receive order, its priorities, its closed and paused states, and that send
 * is not held up by a paused listener worker.
 */
package com.galmetec.msgqueue;

import static com.galmetec.msgqueue.TestSupport.logOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MemoryQueueTest
{
    private final MemoryQueue<String> queue = new MemoryQueue<String>();

    private void assertReceives(String... expected)
    {
        for (String message : expected)
        {
            assertEquals(message, queue.receive());
        }
        // Once the expected messages are taken, the empty queue yields null.
        assertNull(queue.receive());
    }

    @Test
    public void plainSendsComeBackInFifoOrder()
    {
        queue.open();
        queue.send("a");
        queue.send(Arrays.asList("b", "c"));
        queue.send("d");
        // A list send adds one element per item, so one plus two plus one gives 4.
        assertEquals(4, queue.getQueueSize());
        assertReceives("a", "b", "c", "d");
    }

    @Test
    public void higherPriorityComesFirstAndPlainSendsCountAsZero()
    {
        queue.open();
        queue.send("a");
        queue.send("b");
        queue.send("c", 5);
        queue.send("d", -1);
        queue.send("e", 5);
        queue.send(Arrays.asList("f"));
        // c and e at priority 5 come first in send order, then a, b and the list-sent f at 0, and
        // d at -1 last.
        assertReceives("c", "e", "a", "b", "f", "d");
    }

    @Test
    public void closedOrPausedQueueLogsAndGivesNull() throws Exception
    {
        // Sent before open, this message is kept and is the one received after the pause ends.
        queue.send("a");
        String log = logOf(() -> assertNull(queue.receive()));
        assertTrue(log, log.contains(IMsgReceiver.ERROR_NOT_OPEN));

        queue.open();
        queue.stopReceive();
        log = logOf(() -> assertNull(queue.receive()));
        assertTrue(log, log.contains(IMsgReceiver.ERROR_RECEIVE_STOP));
        queue.startReceive();
        assertReceives("a");
    }

    @Test
    public void sendGoesThroughWhileAPausedListenerWorkerWaits() throws Exception
    {
        queue.open();
        queue.stopReceive();
        queue.setListener(message -> { });
        // a second setListener swaps the listener and starts no second worker
        queue.setListener(message -> { });
        // Lets the worker reach its paused state before send is timed.
        Thread.sleep(100);
        long begin = System.currentTimeMillis();
        queue.send("a");
        long took = System.currentTimeMillis() - begin;
        queue.destroy();
        assertTrue("send waited " + took + " ms", took < 1000);
    }
}
