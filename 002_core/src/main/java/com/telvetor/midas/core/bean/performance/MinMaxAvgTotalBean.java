/*
 * Holds summary figures for one data series: the minimum and maximum with the time of each as a
 * string, an average and a total, with Persistent as its base class.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.Persistent;

public class MinMaxAvgTotalBean extends Persistent {

    /**
     * The figures are boxed Doubles, so each one can stay null when it is not set.
     */
    private Double min;
    private String minTime;
    private Double max;
    private String maxTime;
    private Double avarage;
    private Double total;

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public String getMinTime() {
        return minTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public Double getAvarage() {
        return avarage;
    }

    public void setAvarage(Double avarage) {
        this.avarage = avarage;
    }

    /**
     * Sets every figure except total, which stays null until setTotal is called.
     */
    public MinMaxAvgTotalBean(Double min, String minTime, Double max, String maxTime, Double avarage) {
        this.min = min;
        this.minTime = minTime;
        this.max = max;
        this.maxTime = maxTime;
        this.avarage = avarage;
    }

    /**
     * Leaves all six fields null.
     */
    public MinMaxAvgTotalBean() {
    }
}
