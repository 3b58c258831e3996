/*
 * Carries one RMON history counter record as a Persistent object. It holds status, data source,
 * rule index, counter MIB names, polling settings and node name, and keeps results both as
 * ViewResultItem objects and as JSON text. The class only stores and returns values. The three
 * result forms (viewResults, jsonResult and jsonResultList) are set separately, and nothing here
 * keeps them in step.
 */
package com.telvetor.midas.core.pojo.rmon;

import com.telvetor.midas.core.bean.mib.ViewResultItem;
import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

public class RmonHistoryCounterData extends Persistent {
    private int status;
    private String dataSource;
    private int ruleIndex;
    /**
     * The setter keeps the given array itself and the getter returns that same array, so a
     * caller's later changes to it show up here.
     */
    private String[] counterMibName;
    private List<ViewResultItem> viewResults;
    private String jsonResult;
    private String graphType;
    /**
     * No constructor sets this field, so it stays 0 until setPollingInterval is called.
     */
    private int pollingInterval;
    private String pollingIp;
    private String nodeName;
    /**
     * A list of JSON strings that is held apart from jsonResult, and neither field is filled from
     * the other.
     */
    private List<String> jsonResultList;

    public List<String> getJsonResultList() {
        return jsonResultList;
    }

    public void setJsonResultList(List<String> jsonResultList) {
        this.jsonResultList = jsonResultList;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getRuleIndex() {
        return ruleIndex;
    }

    public void setRuleIndex(int ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    public String[] getCounterMibName() {
        return counterMibName;
    }

    public void setCounterMibName(String[] counterMibName) {
        this.counterMibName = counterMibName;
    }

    public String getPollingIp() {
        return pollingIp;
    }

    public void setPollingIp(String pollingIp) {
        this.pollingIp = pollingIp;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public String getGraphType() {
        return graphType;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public List<ViewResultItem> getViewResults() {
        return viewResults;
    }

    public void setViewResults(List<ViewResultItem> viewResults) {
        this.viewResults = viewResults;
    }
    
}
