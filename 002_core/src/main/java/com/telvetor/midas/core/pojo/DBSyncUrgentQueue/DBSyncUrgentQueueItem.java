/*
 * Holds one entry of the urgent database sync queue as a persistent record with the same public
 * fields as a normal sync queue item, plus a private version number. deviceId, extraInfo, priority
 * and urgent each have two accessor pairs, one with the lowercase style (getdeviceId) and one
 * camel-cased (getDeviceId). Both pairs read and write the same field. FunctionId and
 * SyncDirection have a single pair each.
 */
package com.telvetor.midas.core.pojo.DBSyncUrgentQueue;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * Class for referencing a DBSyncUrgentQueueItem
 *
 */
public class DBSyncUrgentQueueItem extends Persistent
{
    public int deviceId;
    public int FunctionId;
    public int SyncDirection;
    public String extraInfo;
    public int priority;
    public int urgent;
    /**
     * Unlike the other fields this one is private, so it is reached only through getVersion and
     * setVersion; it starts at 0 until set.
     */
    private int version;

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

    /**
     * Camel-case accessors over the same fields as the lowercase pairs above, so a value set
     * through either spelling is returned by both.
     */
    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getUrgent()
    {
        return urgent;
    }

    public void setUrgent(int urgent)
    {
        this.urgent = urgent;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

}
