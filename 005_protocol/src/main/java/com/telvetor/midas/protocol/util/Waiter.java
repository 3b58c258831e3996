/*
 * Base for timed or queued callbacks: a countdown consumed by elapse(), a priority used as the
 * callback queue index, and callback() to notify observers.
 */
package com.telvetor.midas.protocol.util;

import java.util.Observable;

public abstract class Waiter extends Observable {
    private int timesecond = 0;
    private byte priority = 2;

    public abstract void timeout();

    /**
     * Post-decrement: a count of 2 returns 2, then 1, then 0.
     */
    public int elapse(){
        return timesecond--;
    }

    public void setTimesecond(int second){
        this.timesecond = second;
    }

    public void callback(){
        this.setChanged();
        this.notifyObservers();
        this.clearChanged();
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority){
        this.priority = priority;
    }
}
