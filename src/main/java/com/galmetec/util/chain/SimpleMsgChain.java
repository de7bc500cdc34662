/*
 * Runs a message through a filter chain on the calling thread. setFilters builds a new ChainBase
 * with the exception guard first and each filter wrapped in list order, and chainExecute wraps
 * every message in a fresh SimpleContext. Before setFilters is called, the chain is empty and has
 * no guard.
 */
package com.galmetec.util.chain;

import java.util.List;

import org.apache.commons.chain.Chain;
import org.apache.commons.chain.Context;
import org.apache.commons.chain.impl.ChainBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单线程方式处理消息：在调用者线程上执行职责链
 */
public class SimpleMsgChain<T>
{
    private static final Logger logger = LoggerFactory.getLogger(SimpleMsgChain.class);

    private Chain chain = new ChainBase();

    public void setFilters(List<ISimpleFilter> filters)
    {
        // Each call replaces the whole chain rather than appending, so filters from an earlier
        // call are dropped.
        chain = new ChainBase();
        // 异常防护 第一个链条 一定要
        chain.addCommand(new ExceptionGuardFilter());
        if(filters != null){
            for (int i = 0; i < filters.size(); i++)
            {
                chain.addCommand(new SimpleCommand(filters.get(i)));
            }
        }
    }

    /**
     * 启动chain执行  调用者线程方式
     * @param contextMsg
     *            上下文消息
     */
    public void chainExecute(T contextMsg)
    {
        // 每个消息分配一个独立的运行空间（context）
        Context ctx = new SimpleContext(contextMsg);
        // 真正执行
        try
        {
            chain.execute(ctx);
        }
        catch (Exception e)
        {
            logger.error("执行职责链失败:" + e.getMessage(), e);
        }
        finally
        {
            // 销毁上下文
            ctx.remove(contextMsg);
        }
    }
}
