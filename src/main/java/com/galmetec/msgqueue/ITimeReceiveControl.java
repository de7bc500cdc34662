/*
 * Receive control that also exposes the daily window's start and end times.
 */
package com.galmetec.msgqueue;

import java.util.Date;

public interface ITimeReceiveControl extends IReceiveControl
{
    public Date getValidStartTime();
    
    public Date getValidEndTime();

}
