/*
 * Checks that SimpleMultiThreadMsgChain runs filters on pool threads rather than the caller. It
 * must keep accepting messages during the 300 ms destroy delay and drop them once the pool is shut
 * down.
 */
package com.galmetec.msgqueue;

import static com.galmetec.msgqueue.TestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.galmetec.util.chain.ISimpleFilter;

import org.junit.Test;

public class SimpleMultiThreadMsgChainTest
{
    @Test
    public void poolRunsTheFiltersUntilItIsShutDownAfterTheDelay() throws Exception
    {
        // Maps each message to the thread its filter ran on; concurrent because pool threads write
        // to it.
        final Map<Object, Thread> seen = new ConcurrentHashMap<Object, Thread>();
        SimpleMultiThreadMsgChain<String> chain = new SimpleMultiThreadMsgChain<String>()
        {
        };
        chain.setMaxWorker(2);
        chain.setDestroyDelayTime(300);
        chain.setFilters(Collections.<ISimpleFilter>singletonList(context -> {
            seen.put(context.getMsg(), Thread.currentThread());
            return false;
        }));
        chain.init();
        chain.chainExecute("a");
        chain.chainExecute("b");
        assertTrue(await(() -> seen.size() == 2));
        assertFalse(seen.containsValue(Thread.currentThread()));

        chain.destroy();
        chain.chainExecute("c");
        assertTrue("still runs during the delay", await(() -> seen.containsKey("c")));
        // 600 ms is well past the 300 ms delay, so the pool is shut down before "d" is sent.
        Thread.sleep(600);
        chain.chainExecute("d");
        Thread.sleep(200);
        assertFalse("dropped once the pool is shut down", seen.containsKey("d"));
    }
}
