/*
 * Holds one entry of a database sync queue as a plain persistent record: the device and function
 * it concerns, a sync direction, free-form extra text, a priority and an urgent value. Each is a
 * public field with a get/set pair that keeps the field's own casing after get or set, as in
 * getdeviceId and getFunctionId. Because the fields are public, callers may also read or write
 * them directly, and both routes see the same value.
 */
package com.telvetor.midas.core.pojo.DBSyncQueue;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * Class for referencing a DBSyncQueueItem
 *
 */
public class DBSyncQueueItem extends Persistent
{
    public int deviceId;
    public int FunctionId;
    public int SyncDirection;
    public String extraInfo;
    public int priority;
    public int urgent;

    public final static String DEFAULT = "default";

    public int getdeviceId()
    {
        return deviceId;
    }

    public void setdeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    public int getFunctionId()
    {
        return FunctionId;
    }

    public void setFunctionId(int FunctionId)
    {
        this.FunctionId = FunctionId;
    }

    public int getSyncDirection()
    {
        return SyncDirection;
    }

    public void setSyncDirection(int SyncDirection)
    {
        this.SyncDirection = SyncDirection;
    }

    public String getextraInfo()
    {
        return extraInfo;
    }

    public void setextraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public int getpriority()
    {
        return priority;
    }

    public void setpriority(int priority)
    {
        this.priority = priority;
    }

    public int geturgent()
    {
        return urgent;
    }

    public void seturgent(int urgent)
    {
        this.urgent = urgent;
    }

}
