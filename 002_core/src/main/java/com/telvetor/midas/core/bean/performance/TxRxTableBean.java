/*
 * Holds one row of an interface traffic table, with min, max, average and total kept as
 * preformatted strings, and turns itself into a String[] row for a PDF table or a view. Both
 * toArray overloads produce one of two row shapes: a four-column name/min/max/avg row or a
 * two-column name/total row. One overload chooses the shape from the TableModel's header constant
 * and the other from a delta flag and a template id. In both, null values become empty cells.
 * getColor derives a color from the average.
 */
package com.telvetor.midas.core.bean.performance;

import com.telvetor.midas.core.common.data.DashboardColor;
import com.telvetor.midas.core.pojo.Persistent;
import com.telvetor.midas.core.schedulereport.pdf.TableModel;

/**
 * <p>
 * Table of tx and rx
 * </p>
 *
 */
public class TxRxTableBean extends Persistent {
    
    /**
     * Displayed interface name
     */
    private String displayName;

    /**
     * Interface name
     */
    private String interfaceName;

    /**
     * Interface index
     */
    private int interfaceIndex;

    /**
     * Min value
     */
    private String min;

    /**
     * Max value
     */
    private String max;

    /**
     * Average value
     */
    private String avg;

    /**
     * Total value
     */
    private String total;

    /**
     *  Monitor ID
     */
    private int monitoId;

    /**
     * Device ID
     */
    private int deviceId;



	/**
     * Constructor
     * 
     * @param displayName
     * @param interfaceName
     * @param min
     * @param max
     * @param avg
     * @param total
     */
    public TxRxTableBean(String displayName, String interfaceName, String min, String max, String avg, String total) {
        // Only this constructor sets displayName. Every constructor leaves monitoId, deviceId and
        // interfaceIndex at 0 until their setters run.
        this.displayName = displayName;
        this.interfaceName = interfaceName;
        this.min = min;
        this.max = max;
        this.avg = avg;
        this.total = total;
    }

    public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
     * Constructor
     * 
     * @param interfaceName
     * @param min
     * @param max
     * @param avg
     */
    public TxRxTableBean(String interfaceName, String min, String max, String avg) {
        this.interfaceName = interfaceName;
        this.min = min;
        this.max = max;
        this.avg = avg;
    }

    /**
     * Constructor
     * 
     * @param interfaceName
     * @param min
     * @param max
     * @param avg
     * @param total
     */
    public TxRxTableBean(String interfaceName, String min, String max, String avg, String total) {
        this.interfaceName = interfaceName;
        this.min = min;
        this.max = max;
        this.avg = avg;
        this.total = total;
    }

    /**
     * Constructor
     * 
     * @param interfaceName
     * @param total
     */
    public TxRxTableBean(String interfaceName, String total) {
        // Leaves min, max and avg null. toArray renders these as empty cells, but getColor throws
        // on the null avg.
        this.interfaceName = interfaceName;
        this.total = total;
    }

    public TxRxTableBean() {
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return Get the color of the table avg column
     */
    public String getColor() {
        // Parses avg as a double and truncates it, so "57.9" passes 57. A null avg throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        return DashboardColor.getColorOfPercent(Double.valueOf(avg).intValue());
    }

    public int getMonitoId() {
        return monitoId;
    }

    public void setMonitoId(int monitoId) {
        this.monitoId = monitoId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * this object convert to string array
     * 
     * @return String array
     */
    public String[] toArray(TableModel tableModel) {
        // A missing model, or null or empty headers, yields an empty row instead of an exception.
        if (tableModel == null || tableModel.getHeaders() == null || tableModel.getHeaders().length == 0) {
            return new String[] {};
        } else if (tableModel.getHeaders().equals(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG)
                || tableModel.getHeaders().equals(ViewReportBeanConstants.INTERFACENAME_MIN_MAX_AVARG_PERCENT)) {
            // Reached only when the model holds the very same array instance as either min/max/avg
            // constant, because equals on arrays compares references. The percent and plain
            // headers produce the same four cells.
            return new String[] { interfaceName == null ? "" : interfaceName, 
                    min == null ? "" : String.valueOf(min),
                    max == null ? "" : String.valueOf(max), 
                    avg == null ? "" : String.valueOf(avg) };
        } else if (tableModel.getHeaders().equals(ViewReportBeanConstants.INTERFACENAME_TOTAL)) {
            // Same identity rule: the model's headers must be the INTERFACENAME_TOTAL instance
            // itself.
            return new String[] { interfaceName == null ? "" : interfaceName, total == null ? "" : String.valueOf(total) };
        }
        // Any other header array falls through to an empty row, even one whose contents equal a
        // constant.
        return new String[] {};
    }

    /**
     * this object convert to string array
     * 
     * @return String array
     */
    public String[] toArray(boolean isDeltaValue, int templateId) {
        // The four-column row wins whenever templateId is one of the four listed ids or the value
        // is not a delta. Only a delta value with some other id gets the name/total row. For
        // example, isDeltaValue true with templateId
        // VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE (4) matches none of the listed ids and
        // returns {name, total}.
        if (templateId == ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES
                || templateId == ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE
                || templateId == ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE
                || templateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED
                || !isDeltaValue) {
            return new String[] { interfaceName == null ? "" : interfaceName, 
                    min == null ? "" : String.valueOf(min),
                    max == null ? "" : String.valueOf(max), 
                    avg == null ? "" : String.valueOf(avg) };
        } else if (isDeltaValue) {
            return new String[] { interfaceName == null ? "" : interfaceName, 
                    total == null ? "" : String.valueOf(total) };
        }
        return new String[] {};
    }

	public int getInterfaceIndex() {
		return interfaceIndex;
	}

	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

}
