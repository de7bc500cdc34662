/*
 * Opens a daily receive window from the first two arguments and sends the remaining arguments to a
 * queue gated by that window. A multi-threaded group deal prints each batch it pulls. After one
 * second it prints how many messages were never pulled, which stays at the full count when the
 * current time is outside the window. It then destroys the deal before the window.
 */
package com.galmetec.msgqueue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.galmetec.msgqueue.receivecontrol.IReceiveControl;
import com.galmetec.util.chain.ISimpleFilter;

/**
 * README的例子（不是测试）：每天时间窗口内才允许接收，批量多线程处理。参数：{@code <start> <end> <message>...}
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        DayReceiveControlRunnable window = new DayReceiveControlRunnable();
        window.setDayStartTime(args[0]);
        window.setDayEndTime(args[1]);
        window.init();
        // 让控制线程先按新的时间窗口算出是否允许接收
        Thread.sleep(200);

        ReceiveControlMemoryQueue<String> queue = new ReceiveControlMemoryQueue<String>();
        queue.setReceiveControlList(Collections.<IReceiveControl>singletonList(window));
        queue.open();
        // Arguments from index 2 on are the messages; with fewer than two arguments, args[0] or
        // args[1] already fails above.
        queue.send(Arrays.asList(args).subList(2, args.length));

        GroupActiveMutliThreadMsgDeal<String, List<String>> deal = new GroupActiveMutliThreadMsgDeal<String, List<String>>()
        {
            @Override
            public List<String> convert2ContextMsg(List<String> msgList)
            {
                return msgList;
            }
        };
        deal.setReceiveQueue(queue);
        deal.setMaxReceiveTime(-1);
        deal.setNoDataSleepTime(100);
        deal.setDestroyDelayTime(100);
        deal.setFilters(Collections.<ISimpleFilter>singletonList(context -> {
            System.out.println("batch: " + context.getMsg());
            return false;
        }));
        deal.init();

        Thread.sleep(1000);
        System.out.println("left in queue: " + queue.getQueueSize());
        deal.destroy();
        window.destroy();
    }
}
