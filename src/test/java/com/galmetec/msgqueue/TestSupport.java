package com.galmetec.msgqueue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.function.BooleanSupplier;

/**
 * 测试辅助：有限的等待，以及slf4j-simple写到System.err的日志
 */
public class TestSupport
{
    /** Polls the condition every 10 ms for at most 3 s and gives its last value. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Runs the action and gives what was logged meanwhile; the log is still printed. */
    public static String logOf(Runnable action) throws UnsupportedEncodingException
    {
        PrintStream original = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try
        {
            action.run();
        }
        finally
        {
            System.setErr(original);
        }
        String log = out.toString("UTF-8");
        original.print(log);
        return log;
    }
}
