/*
 * Runs a background loop that once a minute compares the current local hour and minute with a
 * daily start and end time, and publishes the result as allowReceive. Queues such as
 * ReceiveControlMemoryQueue poll that result through isAllowReceive. The window is set with "H:mm"
 * strings through setDayStartTime and setDayEndTime. start or init launches a new thread on this
 * instance. destroy or close clears the run flag and notifies the shared lock, so the loop stops
 * without waiting out its minute.
 */
package com.galmetec.msgqueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 每天定时时间内才允许接收数据（runnable实现）
 */
public class DayReceiveControlRunnable implements ITimeReceiveControl,Runnable
{
    private static final Logger logger = LoggerFactory.getLogger(DayReceiveControlRunnable.class);
    /**
     * Parsing "8:30" gives a Date that carries that hour and minute. Its date part is whatever the
     * formatter defaults to, and validate reads only HOUR_OF_DAY and MINUTE, so the date never
     * matters. The formatter is shared by every instance.
     */
    private static final DateFormat df = new SimpleDateFormat("H:mm");
    /**
     * The defaults give a window of 0:00 to 23:59. Only their hour and minute are read, and with
     * an end of 23:59 no time fails the end checks, so every time of day is allowed until a setter
     * changes them.
     */
    private Date validStartTime = getInitDayStartTime();
    private Date validEndTime = getInitDaysEndTime();
    /**
     * Volatile so that receiving threads see each minute's result. It starts true, so receiving is
     * allowed before the first validate run.
     */
    private volatile boolean allowReceive = true;

    private boolean runFlag = true;
    /**
     * Zero-length array used only as the monitor that doWait waits on and destroy notifies.
     */
    private byte[] lock = new byte[0];

    private Date getInitDayStartTime()
    {
        Calendar calendar = Calendar.getInstance();
        // The arguments are year, month, day, hour and minute. Seconds and milliseconds keep their
        // current values, which are never read.
        calendar.set(0, 0, 0, 0, 0);
        return calendar.getTime();
    }

    private Date getInitDaysEndTime()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(0, 0, 0, 23, 59);
        return calendar.getTime();
    }

    @Override
    public Date getValidStartTime()
    {
        return validStartTime;
    }

    @Override
    public Date getValidEndTime()
    {
        return validEndTime;
    }

    @Override
    public boolean isAllowReceive()
    {
        return allowReceive;
    }

    
    public void run()
    {
        logger.info("每天接收控制线程开始");
        while(runFlag){
            try
            {
                allowReceive = validate();
                // The check repeats every 60 s, so a changed window or a crossed boundary takes
                // effect up to a minute late. The notify in destroy cuts this wait short.
                doWait(60 * 1000);
            }
            catch (Exception e)
            {
                // A failure is logged and the loop continues, leaving allowReceive at its last
                // value.
                logger.error(e.getMessage(), e);
            }
        }
        logger.info("每天接收控制线程结束");
    }

    /**
     * Both ends are inclusive to the minute. With 9:25 to 10:33, 9:24 fails the third check, 9:25
     * and 10:33 pass, and 10:34 fails the fourth check. A window that crosses midnight, such as
     * 22:00 to 6:00, never passes: hours 0 to 21 are below 22, and hours 22 and 23 are above 6.
     */
    private boolean validate()
    {
        Date now = new Date();
        // 现在小时 < 设定起始时间小时 不允许接收
        if (getHour(now) < getHour(validStartTime))
        {
            logger.warn("当前时间小于起始时间， receiveControl=false");
            return false;
        }
        // 现在小时 > 设定结束时间小时 不允许接收
        if (getHour(now) > getHour(validEndTime))
        {
            logger.warn("当前是大于结束时间， receiveControl=false");
            return false;
        }

        // 现在小时 ＝＝ 设定起始时间小时 并且 现在分钟 < 设定起始时间分钟 不允许接收
        if (getHour(now) == getHour(validStartTime) && getMinute(now) < getMinute(validStartTime))
        {
            logger.warn("当前时间小于起始时间， receiveControl=false");
            return false;
        }

        // 现在小时 ＝＝ 设定结束时间小时 并且 现在分钟 ＞ 设定结束时间分钟 不允许接收
        if (getHour(now) == getHour(validEndTime) && getMinute(now) > getMinute(validEndTime))
        {
            logger.warn("当前时间大于结束时间， receiveControl=false");
            return false;
        }
        // 允许接收
        return true;
    }

    /** 获取小时 **/
    private int getHour(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // HOUR_OF_DAY runs from 0 to 23 in the default time zone, the same zone the formatter
        // parsed in, so a parsed 8:30 reads back as 8.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** 获取分钟 **/
    private int getMinute(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.MINUTE);
    }

    private void doWait(long waitTime)
    {
        try
        {
            // wait must hold the lock's monitor. It returns after waitTime ms, on the notify from
            // destroy, or on an interrupt, and all three are handled the same way.
            synchronized (lock)
            {
                lock.wait(waitTime);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * 设置每天的起始时间，例如：8:30
     * 
     * @param dayStartTimeStr
     */
    public void setDayStartTime(String dayStartTimeStr)
    {
        try
        {
            // If parsing fails, the previous start time stays in effect and is logged.
            this.validStartTime = df.parse(dayStartTimeStr);
        }
        catch (Exception e)
        {
            logger.error("设置每天的起始时间失败！当前的起始时间为： {}", df.format(this.validStartTime));
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * 设置每天的结束时间，例如：20:00
     * 
     * @param dayEndTimeStr
     */
    public void setDayEndTime(String dayEndTimeStr)
    {
        try
        {
            // If parsing fails, the previous end time stays in effect and is logged.
            this.validEndTime = df.parse(dayEndTimeStr);
        }
        catch (Exception e)
        {
            logger.error("设置每天的结束时间失败！当前的结束时间为： {}", df.format(this.validEndTime));
            logger.error(e.getMessage(), e);
        }
    }
    
    public void init(){
        runFlag = true;
        // Each call starts another thread on this same instance. runFlag is reset here so that a
        // destroyed instance can be started again.
        new Thread(this).start();
    }
    
    public void start(){
        init();
    }
    public void destroy(){
        // Clearing the flag alone would let the loop sleep up to another minute; the notify wakes
        // it so it can see the flag.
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
    
    public void close(){
        destroy();
    }

    /**
     * Demo with a 9:25 to 10:33 window, checked on a thread started directly rather than through
     * init.
     */
    public static void main(String[] args){
        DayReceiveControlRunnable dr = new DayReceiveControlRunnable();
        dr.setDayStartTime("09:25");
        dr.setDayEndTime("10:33");
        new Thread(dr).start();
    }
}
