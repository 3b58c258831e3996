/*
 * Links two event configurations, a to side and a from side, together with a properties string, as
 * a persisted correlation. Identity for equals and hashCode comes from the two configurations' ids
 * and the properties text, not from the inherited id or from the full configuration objects.
 */
package com.telvetor.midas.core.pojo.event;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Objects;

public class CorrelateEvt extends Persistent {
    /**
     * Both sides start as fresh EventBaseConf objects, so after the no-argument constructor equals
     * and hashCode can read their ids without a null check.
     */
    private EventBaseConf toCorrelateEvents = new EventBaseConf();

    private EventBaseConf fromCorrelateEvents = new EventBaseConf();

    private String properties;

    public CorrelateEvt() {

    }

    /**
     * Stores the arguments as given; passing null for either side makes a later equals or hashCode
     * call throw NullPointerException when it calls getId.
     */
    public CorrelateEvt(EventBaseConf toCorrelateEvents, EventBaseConf fromCorrelateEvents, String properties) {
        this.toCorrelateEvents = toCorrelateEvents;
        this.fromCorrelateEvents = fromCorrelateEvents;
        this.properties = properties;
    }

    public EventBaseConf getToCorrelateEvents() {
        return toCorrelateEvents;
    }

    public void setToCorrelateEvents(EventBaseConf toCorrelateEvents) {
        this.toCorrelateEvents = toCorrelateEvents;
    }

    public EventBaseConf getFromCorrelateEvents() {
        return fromCorrelateEvents;
    }

    public void setFromCorrelateEvents(EventBaseConf fromCorrelateEvents) {
        this.fromCorrelateEvents = fromCorrelateEvents;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CorrelateEvt)) {
            return false;
        }

        CorrelateEvt correlateEvt = (CorrelateEvt) obj;
        
        if (this.toCorrelateEvents.getId() != correlateEvt.getToCorrelateEvents().getId()) {
            return false;
        }
        
        if (this.fromCorrelateEvents.getId() != correlateEvt.getFromCorrelateEvents().getId()) {
            return false;
        }
        
        if (!Objects.equals(this.properties, correlateEvt.getProperties())) {
            return false;
        }
        
        return true;
    }

    /**
     * Hashes the same three values that equals compares, so correlations that are equal get the
     * same hash.
     */
    public int hashCode() {
        return Objects.hash(this.toCorrelateEvents.getId(), this.fromCorrelateEvents.getId(), this.properties);
    }
}
