/*
 * A per-message Commons Chain context that keeps the message in its own field, apart from the map
 * entries ContextBase stores.
 */
package com.galmetec.util.chain;

import org.apache.commons.chain.impl.ContextBase;

/**
 * 每个消息独立的运行空间（context）
 */
public class SimpleContext extends ContextBase
{
    private Object msg;

    public SimpleContext(Object msg)
    {
        this.msg = msg;
    }

    public Object getMsg()
    {
        return msg;
    }
}
