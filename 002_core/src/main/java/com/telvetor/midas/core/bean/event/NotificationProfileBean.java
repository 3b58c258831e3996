/*
 * Bundles a page of NotificationProfile records with a total count and a TableBean. profiles and
 * tableBean are public and also have accessors, and nothing keeps amount equal to the list size.
 */
package com.telvetor.midas.core.bean.event;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.pojo.event.NotificationProfile;

import java.util.List;

public class NotificationProfileBean {
    /**
     * Boxed, so the count is null until set.
     */
    private Integer amount;
    public List<NotificationProfile> profiles;
    public TableBean tableBean;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public List<NotificationProfile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<NotificationProfile> profiles) {
        this.profiles = profiles;
    }

    public TableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(TableBean tableBean) {
        this.tableBean = tableBean;
    }
}
