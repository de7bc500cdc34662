/*
 * Gates a ReceiveControlMemoryQueue holding one message "m" by a single receive control. receive
 * must give null while the control closes the queue, and "m" while it allows. A daily window two
 * hours ahead closes and a window left unset admits. The size control closes while the watched
 * queue is at its allowed maximum. The thread running each control's run must end after destroy.
 */
package com.galmetec.msgqueue;

import static com.galmetec.msgqueue.TestSupport.await;
import static com.galmetec.msgqueue.TestSupport.logOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import com.galmetec.msgqueue.receivecontrol.IReceiveControl;
import com.galmetec.msgqueue.receivecontrol.MemoryQueueStatistics;
import com.galmetec.msgqueue.receivecontrol.MsgQueueSizeReceiveControlRunnable;

import org.junit.Test;

public class ReceiveControlTest
{
    private static ReceiveControlMemoryQueue<String> queueGatedBy(IReceiveControl control)
    {
        ReceiveControlMemoryQueue<String> queue = new ReceiveControlMemoryQueue<String>();
        queue.setReceiveControlList(Collections.singletonList(control));
        queue.open();
        queue.send("m");
        return queue;
    }

    /** destroy should end the thread that runs type's run(). */
    private static void assertNoThreadRuns(final Class<?> type) throws InterruptedException
    {
        // Scans every live thread's stack, for up to 3 s, until none has a frame in type's run
        // method.
        assertTrue(type.getSimpleName(), await(() -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run"))));
    }

    @Test
    public void dayWindowGatesTheQueue() throws Exception
    {
        // a window two hours ahead leaves out now
        String later = (LocalTime.now().getHour() + 2) % 24 + ":00";
        final DayReceiveControlRunnable closed = new DayReceiveControlRunnable();
        closed.setDayStartTime(later);
        closed.setDayEndTime(later);
        Date start = closed.getValidStartTime();
        // An unparsable start time is logged and ignored, leaving the earlier valid start in
        // place.
        String log = logOf(() -> closed.setDayStartTime("abc"));
        assertTrue(log, log.contains("设置每天的起始时间失败"));
        assertEquals(start, closed.getValidStartTime());
        // No times are set here, and this control admits, as the receive of "m" below shows.
        DayReceiveControlRunnable allDay = new DayReceiveControlRunnable();
        ReceiveControlMemoryQueue<String> gated = queueGatedBy(closed);
        ReceiveControlMemoryQueue<String> open = queueGatedBy(allDay);

        closed.init();
        allDay.init();
        // Awaited because the control's own thread computes the state after init.
        assertTrue(await(() -> !closed.isAllowReceive()));
        assertNull(gated.receive());
        assertEquals("m", open.receive());

        // destroy's notify only wakes a thread that is already waiting
        Thread.sleep(100);
        closed.destroy();
        allDay.destroy();
        assertNoThreadRuns(DayReceiveControlRunnable.class);
    }

    @Test
    public void sizeControlClosesTheQueueWhileTheWatchedQueueIsFull() throws Exception
    {
        MemoryQueue<String> watched = new MemoryQueue<String>();
        watched.open();
        watched.send(Arrays.asList("1", "2"));
        MemoryQueueStatistics<String> statistics = new MemoryQueueStatistics<String>();
        statistics.setMemoryQueue(watched);
        final MsgQueueSizeReceiveControlRunnable control = new MsgQueueSizeReceiveControlRunnable();
        control.setMsgQueueStatistics(statistics);
        // Two queued messages against a maximum of 2 close the gated queue; once a receive leaves
        // 1, it opens again.
        control.setAllowMaxSize(2);
        control.setSleepTime(20);
        ReceiveControlMemoryQueue<String> gated = queueGatedBy(control);

        control.init();
        assertTrue(await(() -> !control.isAllowReceive()));
        assertNull(gated.receive());
        // Takes "1", dropping the watched size from 2 to 1.
        watched.receive();
        assertTrue(await(() -> control.isAllowReceive()));
        assertEquals("m", gated.receive());

        control.destroy();
        assertNoThreadRuns(MsgQueueSizeReceiveControlRunnable.class);
    }
}
