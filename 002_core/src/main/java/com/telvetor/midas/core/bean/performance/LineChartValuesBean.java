/*
 * Describes one line of a line chart: its list of LineChartXYBean points, a name, an index and its
 * own y-axis XML, with Persistent as its base class.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

public class LineChartValuesBean extends Persistent {

    /**
     * The getter returns the stored list object and the setter keeps the one passed in, so changes
     * a caller makes to it show in the bean.
     */
    private List<LineChartXYBean> values;
    private String lineName;
    private Integer lineIndex;//對應同一張圖中的多條線使用，當lineName會重複時運用此index來做identify
    private String yXML; //單獨給線設定他的y軸XML

    public Integer getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(Integer lineIndex) {
        this.lineIndex = lineIndex;
    }

    public String getyXML() {
        return yXML;
    }

    public void setyXML(String yXML) {
        this.yXML = yXML;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * @return the values
     */
    public List<LineChartXYBean> getValues() {
        return values;
    }

    /**
     * @param values the values to set
     */
    public void setValues(List<LineChartXYBean> values) {
        this.values = values;
    }
}
