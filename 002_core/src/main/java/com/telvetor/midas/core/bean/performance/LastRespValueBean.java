/*
 * Pairs a last response value with the Date it belongs to; the value starts at 0.0 and the date at
 * null until set.
 */
package com.telvetor.midas.core.bean.performance;

import java.util.Date;

public class LastRespValueBean {
    private double lastRespValue;
    private Date date;

    public LastRespValueBean() {
    }

    public double getLastRespValue() {
        return lastRespValue;
    }

    public void setLastRespValue(double lastRespValue) {
        this.lastRespValue = lastRespValue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
