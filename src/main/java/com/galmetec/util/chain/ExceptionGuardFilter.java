/*
 * A Commons Chain Filter that passes every message on. In the chain's postprocess pass it logs any
 * exception a later command threw and reports it handled, so ChainBase does not rethrow it.
 */
package com.galmetec.util.chain;

import org.apache.commons.chain.Context;
import org.apache.commons.chain.Filter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常防护：职责链的第一个链条，记录后续链条抛出的异常并视为已处理
 */
public class ExceptionGuardFilter implements Filter
{
    private static final Logger logger = LoggerFactory.getLogger(ExceptionGuardFilter.class);

    @Override
    public boolean execute(Context context) throws Exception
    {
        return CONTINUE_PROCESSING;
    }

    @Override
    public boolean postprocess(Context context, Exception exception)
    {
        // Returning false when nothing failed leaves the chain's outcome unchanged.
        if (exception == null)
        {
            return false;
        }
        logger.error("执行职责链失败:" + exception.getMessage(), exception);
        return true;
    }
}
