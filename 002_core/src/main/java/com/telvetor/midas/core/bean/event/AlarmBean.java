/*
 * Mutable holder that pairs an EventViewParam filter with a list of Alarm records and a boxed
 * count. Nothing ties amount to the list size, so the two can differ.
 */
package com.telvetor.midas.core.bean.event;

import com.telvetor.midas.core.pojo.event.Alarm;

import java.util.List;

public class AlarmBean {
    private EventViewParam condition;
    /**
     * Boxed, so it stays null until set rather than defaulting to 0.
     */
    private Integer amount;
    private List<Alarm> alarms;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public EventViewParam getCondition() {
        return condition;
    }

    public void setCondition(EventViewParam condition) {
        this.condition = condition;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

}
