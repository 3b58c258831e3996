/*
 * Carries a variable name, a monitor id and a list of integer indexes, and turns that list into
 * one comma-separated string; main prints that string for a fixed three-element list.
 */
package com.telvetor.midas.core.bean.performance;

import java.util.ArrayList;
import java.util.List;

public class CvsBean {

    private String variable;
    private List<Integer> indexList;
    private int monitorId;

    public CvsBean() {
    }

    /**
     * Appends each index followed by a comma, then cuts the last character, so [1, 11, 3] gives
     * "1,11,3," and then "1,11,3". The list must hold at least one element, since an empty list
     * makes substring(0, -1) throw.
     */
    public String getIndexString() {

        StringBuffer condition = new StringBuffer();
        for (Integer index : indexList) {
            condition.append(index).append(",");
        }
        return condition.toString().substring(0, condition.toString().length() - 1);

    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public List<Integer> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<Integer> indexList) {
        this.indexList = indexList;
    }

    public static void main(String[] arg) {
        CvsBean bean = new CvsBean();

        List<Integer> indexList = new ArrayList<Integer>();
        indexList.add(1);
        indexList.add(11);
        indexList.add(3);
        bean.setIndexList(indexList);
        System.out.println(bean.getIndexString());

    }

    public int getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(int monitorId) {
        this.monitorId = monitorId;
    }
}
