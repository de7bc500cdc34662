package com.galmetec.util.chain;

/**
 * 多线程方式执行的职责链
 */
public interface IMultiThreadMsgChain<T>
{
    /**
     * 启动chain执行  线程方式
     * @param contextMsg
     *            上下文消息
     */
    void chainExecute(T contextMsg);
}
