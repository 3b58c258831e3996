/*
 * Holds one access-point configuration request as a persistent record: the profile to apply, the
 * channel, the target device ids, and how and with what result the apply runs. The fields are
 * boxed types, so null means "not set", except apProfile.
 */
package com.telvetor.midas.core.pojo.apmanager;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

public class APConfiguration extends Persistent
{

    /**
     * Starts as an empty APProfile, so getApProfile returns non-null until setApProfile(null) is
     * called.
     */
    private APProfile apProfile = new APProfile();

    private Integer currentChannel;

    /**
     * Null until set; the setter stores the caller's list reference, so later changes to that list
     * show up here.
     */
    private List<Integer> devIds;

    /**
     * Byte, matching the byte codes APPLY_NOW (0) and APPLY_WHEN_AVAILABLE (1) in
     * APManagerConstants.
     */
    private Byte applyMode;

    /**
     * Byte, matching the byte status codes WAITING (1) to FAIL (4) in APManagerConstants.
     */
    private Byte applyStatus;

    public List<Integer> getDevIds()
    {
        return devIds;
    }

    public void setDevIds(List<Integer> devIds)
    {
        this.devIds = devIds;
    }

    public Byte getApplyMode()
    {
        return applyMode;
    }

    public void setApplyMode(Byte applyMode)
    {
        this.applyMode = applyMode;
    }

    public Byte getApplyStatus()
    {
        return applyStatus;
    }

    public void setApplyStatus(Byte applyStatus)
    {
        this.applyStatus = applyStatus;
    }

    public APProfile getApProfile()
    {
        return apProfile;
    }

    public void setApProfile(APProfile apProfile)
    {
        this.apProfile = apProfile;
    }

    public Integer getCurrentChannel()
    {
        return currentChannel;
    }

    public void setCurrentChannel(Integer currentChannel)
    {
        this.currentChannel = currentChannel;
    }
}
