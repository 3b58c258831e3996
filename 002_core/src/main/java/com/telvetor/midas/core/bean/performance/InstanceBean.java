/*
 * Holds a device id and a variable name as two plain string properties with getters and setters;
 * nothing checks or converts the values.
 */
package com.telvetor.midas.core.bean.performance;

public class InstanceBean{
    private String devId;
    private String variable;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
    /**
     * @return the variable
     */
    public String getVariable() {
        return variable;
    }
    /**
     * @param variable the variable to set
     */
    public void setVariable(String variable) {
        this.variable = variable;
    }
    
    
}
