/*
 * Checks SimpleMsgChain's order and stopping rule, and that a throwing filter ends only the
 * message it was handling. JUnit builds a new instance per test, so each test gets a fresh chain
 * and record list.
 */
package com.galmetec.util.chain;

import static com.galmetec.msgqueue.TestSupport.logOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SimpleMsgChainTest
{
    private final List<String> seen = new ArrayList<String>();
    private final SimpleMsgChain<String> chain = new SimpleMsgChain<String>();

    /**
     * Records "name:message" and returns stop, where true ends the chain.
     */
    private ISimpleFilter filter(final String name, final boolean stop)
    {
        return context -> {
            seen.add(name + ":" + context.getMsg());
            return stop;
        };
    }

    @Test
    public void filtersRunInOrderUntilOneReturnsTrue()
    {
        chain.setFilters(Arrays.asList(filter("a", false), filter("b", true), filter("c", false)));
        chain.chainExecute("m");
        // b returns true, so c never sees the message.
        assertEquals(Arrays.asList("a:m", "b:m"), seen);
    }

    @Test
    public void aThrowingFilterIsLoggedAndEndsOnlyThatMessage() throws Exception
    {
        ISimpleFilter failing = context -> {
            throw new IllegalStateException("boom");
        };
        chain.setFilters(Arrays.asList(filter("a", false), failing, filter("c", false)));
        String log = logOf(() -> chain.chainExecute("m"));
        assertTrue(log, log.contains("执行职责链失败:boom"));
        chain.chainExecute("n");
        // Each message reaches a, then the failing filter ends it before c; the chain still serves
        // "n" afterwards.
        assertEquals(Arrays.asList("a:m", "a:n"), seen);
    }
}
