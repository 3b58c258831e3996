/*
 * Carries a performance-monitor template: its id, name, description, a used flag, a type id, and
 * the MIB node it reads, given by id, OID and name. The three string constants hold the values
 * "default" and "customized" and the attribute key "type".
 */
package com.telvetor.midas.core.bean.performance;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the serialization id is computed from the
 * shape of the class.
 */
public class PerformanceMonitorTemplateBean implements Serializable {

    /**
     * templateId is a boxed Integer and can be null, unlike the int fields, which default to 0.
     */
    private Integer templateId;
    private String name;
    private int mibNodeId;
    private String mibNodeOid;
    private String description;
    private boolean used;
    private String mibNodeName;
    private int typeid;
    public static final String DEFAULT_PERORMANCE_MONITOR_TEMPLATE = "default";
    public static final String CUSTOMIZED_PERORMANCE_MONITOR_TEMPLATE = "customized";
    public static final String PERORMANCE_MONITOR_TEMPLATE_TYPE_ATTRIBUTE = "type";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMibNodeId() {
        return mibNodeId;
    }

    public void setMibNodeId(int mibNodeId) {
        this.mibNodeId = mibNodeId;
    }

    public String getMibNodeOid() {
        return mibNodeOid;
    }

    public void setMibNodeOid(String mibNodeOid) {
        this.mibNodeOid = mibNodeOid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMibNodeName() {
        return mibNodeName;
    }

    public void setMibNodeName(String mibNodeName) {
        this.mibNodeName = mibNodeName;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
