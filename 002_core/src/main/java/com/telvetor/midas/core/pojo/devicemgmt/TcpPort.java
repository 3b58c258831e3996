/*
 * Holds one TCP port entry as a persisted value: its number, an optional alias, and flags for
 * active, customized, status and a status-change marker. The four-argument constructor does all
 * field assignment, and the shorter constructors pick flag defaults by delegating to it. The rest
 * are plain accessors plus a toString for logging.
 */
package com.telvetor.midas.core.pojo.devicemgmt;

import com.telvetor.midas.core.pojo.Persistent;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Object represent TCPPort object.
 */
@SuppressWarnings("serial")
public class TcpPort extends Persistent {

    private int         portNumber;
    private String      aliasName;
    private boolean     active;
    private boolean     customized;
    /**
     * Marked transient, so Java serialization skips it and a deserialized port reads false here.
     */
    private transient boolean     statusChanged;

    private boolean status;
    
    public TcpPort() {
    }
    
    /**
     * A bare port number gives no alias, inactive and customized: TcpPort(8080) has active false
     * and customized true.
     */
    public TcpPort(int portNumer) {
        this(portNumer, null, false, true);
    }
    
    /**
     * With an alias the port starts active and not customized, the opposite flag pair from the
     * one-argument form.
     */
    public TcpPort(int portNumber, String aliasName) {
        this(portNumber, aliasName, true, false);
    }
    
    public TcpPort(int portNumber, String aliasName, boolean active) {
        this(portNumber, aliasName, active, false);
    }

    public TcpPort(int portNumber, String aliasName, boolean active,
            boolean customized) {
        this.portNumber = portNumber;
        this.aliasName = aliasName;
        this.active = active;
        this.customized = customized;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }
    
    /**
     * Lists id, active, portNumber, aliasName and customized only; status and statusChanged never
     * appear in the output.
     */
    public String toString(){
        return new ToStringBuilder(this)
        .append("id", this.id)
        .append("active", this.active)
        .append("portNumber", this.portNumber)
        .append("aliasName", this.aliasName)
        .append("customized", this.customized)
        .toString();
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }

}
