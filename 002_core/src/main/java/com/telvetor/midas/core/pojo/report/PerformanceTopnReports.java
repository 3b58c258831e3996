/*
 * Holds the settings of a top-N performance report on top of the shared Reports fields. These are
 * the variable to rank, how many entries to keep, a delta flag, a period, a monitor template and
 * an optional start and end time. The class only stores values, and callers fill it and read it
 * back through its getters and setters.
 */
package com.telvetor.midas.core.pojo.report;

import com.telvetor.midas.core.pojo.performance.PerformanceMonitorTemplate;

public class PerformanceTopnReports extends Reports {
	
    private String variable;
    private int    topn;
    private boolean delta;
    private String period;

    /**
     * Starts as a new template rather than null, so getPmTemplate returns an object unless a
     * caller sets null.
     */
    private PerformanceMonitorTemplate pmTemplate = new PerformanceMonitorTemplate();

    /**
     * Boxed Long, so either bound stays null until it is set, unlike the primitive fields.
     */
    private Long startTime;
    private Long endTime;

    /**
     * Byte codes 0 to 5 for the preset windows, from the shortest span to the longest.
     */
    public final static byte PERIOD_LAST_1_HOUR  = 0;
    public final static byte PERIOD_LAST_12_HOURS = 1;
    public final static byte PERIOD_LAST_24_HOURS = 2;
    public final static byte PERIOD_LAST_48_HOURS = 3;
    public final static byte PERIOD_LAST_7_DAYS = 4;
    public final static byte PERIOD_LAST_30_DAYS = 5;
    
    public String getPeriod() {
        return period;
    }
    public void setPeriod(String period) {
        this.period = period;
    }
    public String getVariable() {
        return variable;
    }
    public void setVariable(String variable) {
        this.variable = variable;
    }
    public int getTopn() {
        return topn;
    }
    public void setTopn(int topn) {
        this.topn = topn;
    }
    public boolean isDelta() {
        return delta;
    }
    public void setDelta(boolean delta) {
        this.delta = delta;
    }
    public PerformanceMonitorTemplate getPmTemplate() {
        return pmTemplate;
    }
    public void setPmTemplate(PerformanceMonitorTemplate pmTemplate) {
        this.pmTemplate = pmTemplate;
    }
    public Long getStartTime() {
        return startTime;
    }
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
    public Long getEndTime() {
        return endTime;
    }
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
   
}
