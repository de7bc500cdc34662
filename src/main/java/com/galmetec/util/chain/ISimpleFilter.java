package com.galmetec.util.chain;

/**
 * 职责链中的一个过滤器
 */
public interface ISimpleFilter
{
    /**
     * 处理上下文中的消息
     * 
     * @param context
     * @return true 结束职责链，false 交给下一个过滤器
     * @throws Exception
     */
    boolean execute(SimpleContext context) throws Exception;
}
