/*
 * Holds a storage period in days and a list of EventBaseConf entries. Its toString prints both,
 * with one bracketed entry per line.
 */
package com.telvetor.midas.core.bean.event;

import com.telvetor.midas.core.pojo.event.EventBaseConf;

import java.util.List;

public class EventConfigBean {
    private Integer storeDays;
    private List<EventBaseConf> eventList;

    public Integer getStoreDays() {
        return storeDays;
    }

    public void setStoreDays(Integer storeDays) {
        this.storeDays = storeDays;
    }

    public List<EventBaseConf> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventBaseConf> eventList) {
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The labels run together with no separator: storeDays 30 gives "store days:30events list
        // :" followed by a newline, and a null storeDays prints as "null".
        sb.append("store days:").append(storeDays).append("events list :").append("\n");
            // eventList must be set before toString is called, because the loop reads it without a
            // check. An empty list prints only the header line.
            for (EventBaseConf event : eventList) {
                sb.append('[').append(event.toString()).append(']').append("\n");
            }
        return sb.toString();
    }
}
