/*
 * Adapts an ISimpleFilter to a Commons Chain Command: a true result ends the chain, false passes
 * on to the next command.
 */
package com.galmetec.util.chain;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * 把ISimpleFilter包装成职责链的一个Command
 */
public class SimpleCommand implements Command
{
    private ISimpleFilter filter;

    public SimpleCommand(ISimpleFilter filter)
    {
        this.filter = filter;
    }

    @Override
    public boolean execute(Context context) throws Exception
    {
        // Any context that is not a SimpleContext fails here with a ClassCastException.
        return filter.execute((SimpleContext) context);
    }
}
