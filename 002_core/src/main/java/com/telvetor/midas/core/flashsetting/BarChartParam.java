/*
 * Builds FusionCharts bar-chart XML as plain text. The output is a graph opening tag with optional
 * attributes, one set element per chart element, then the closing tag. Both barChartXML overloads
 * call getGraphString and getSetXML in that order and join their results. Attribute values are
 * inserted exactly as given. A main method prints a sample with three bars.
 */
package com.telvetor.midas.core.flashsetting;

import com.telvetor.midas.core.schedulereport.pdf.ChartElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @FileName BarChartParam.java
 * 
 * @Description
 *              For FusionCharts's standardized XML data
 * 
 * @Sample
 *         <graph >
 *         <set name='myBar1' value='345' color='FB8756'/>
 *         <set name='myBar2' value='690' color='2BC756'/>
 *         <set name='myBar3' value='1035' color='1B87A6'/>
 *         </graph>
 */
public class BarChartParam {

	private static final Logger logger = LoggerFactory .getLogger(BarChartParam.class); // for log
	public static final String BAR_NAME = "name"; // necessary
	public static final String BAR_COLOR = "color"; // necessary
	public static final String BAR_VALUE = "value"; // necessary
	public static final String K_VALUE = "Kvalue";
	public static final String X_TITLE = "xAxisName";
	public static final String Y_TITLE = "yAxisName";
	public static final String Y_INTERVAL = "Yinterval";
	public static final String HORIZONTAL_LABEL_ROTATION = "horizontalLableRotation";

	/**
	 * return XML for bar chart
	 * 
	 * @param data
	 *            List<ChartElement> 
	 * @return XML string
	 */
	public static String barChartXML(List<ChartElement> data) {
		StringBuffer result = new StringBuffer();
		// Passing null options yields a bare "<graph >" opening tag.
		result.append(getGraphString(null));
		// The set elements must follow the opening tag and come before "</graph>"; the order of
		// these appends is what gives the nesting.
		result.append(getSetXML(data));
		result.append("</graph>");
		return result.toString();
	}
	
	/**
	 * @Describe other param 
	 * @param data
	 * @param paramHash
	 * @return
	 */
	public static String barChartXML(List<ChartElement> data, HashMap<String, String> paramHash) {
		StringBuffer result = new StringBuffer();
		result.append(getGraphString(paramHash));
		result.append(getSetXML(data));
		result.append("</graph>");
		return result.toString();
	}

	/**
	 * get Graph String
	 * 
	 * @return
	 */
	public static String getGraphString(HashMap<String, String> paramHash) {
		StringBuffer graph = new StringBuffer("<graph ");
		// Only the five keys named by the constants are read, and any other map entry is ignored.
		// A key mapped to null counts as absent. Each present key adds name='value' followed by a
		// space, always in the fixed order below, whatever order the map holds.
		if (paramHash != null) {
			if (paramHash.get(K_VALUE) != null) {
				graph.append(K_VALUE);
				graph.append("='");
				graph.append(paramHash.get(K_VALUE));
				graph.append("' ");
			}
			
			if (paramHash.get(X_TITLE) != null) {
				graph.append(X_TITLE);
				graph.append("='");
				graph.append(paramHash.get(X_TITLE));
				graph.append("' ");
			}
			
			if (paramHash.get(Y_TITLE) != null) {
				graph.append(Y_TITLE);
				graph.append("='");
				graph.append(paramHash.get(Y_TITLE));
				graph.append("' ");
			}
			
			if (paramHash.get(Y_INTERVAL) != null) {
				graph.append(Y_INTERVAL);
				graph.append("='");
				graph.append(paramHash.get(Y_INTERVAL));
				graph.append("' ");
			}
			
			if (paramHash.get(HORIZONTAL_LABEL_ROTATION) != null) {
				graph.append(HORIZONTAL_LABEL_ROTATION);
				graph.append("='");
				graph.append(paramHash.get(HORIZONTAL_LABEL_ROTATION));
				graph.append("' ");
			}
			
		}
		// With only Kvalue=1024 in the map the tag is <graph Kvalue='1024' >.
		graph.append(">"); // end
		return graph.toString();
	}
	
	/**
	 * get the set elements for the bar data
	 * @param data
	 * @return
	 */
	public static String getSetXML(List<ChartElement> data) {
		StringBuffer sets = new StringBuffer("");
		// An empty list yields an empty string, so the chart has no bars. A null list throws
		// NullPointerException.
		for (ChartElement value : data) {
			StringBuffer set = new StringBuffer();
			set.append("<set ");
			set.append(BAR_NAME);
			set.append("='");
			// Label, value and color are appended as they are, so a null field is written as the
			// text null.
			set.append(value.getLabel());
			set.append("' ");
			set.append(BAR_VALUE);
			set.append("='");
			set.append(value.getValue());
			set.append("' ");
			set.append(BAR_COLOR);
			set.append("='");
			set.append(value.getColor());
			set.append("'/>");
			sets.append(set);
		}

		return sets.toString();
	}
	
	
	/* Test*/
	public static void main(String[] args) {
		// Builds bars named myBar1 to myBar3 with values 345, 690 and 1035 (index plus one, times
		// 345) and the matching colors, then prints the XML with Kvalue 1024.
		int BAR_NUM = 3;
		String[] COLOR_ARR = new String[] {"FB8756", "2BC756", "1B87A6"}; // for Colors
		
		List<ChartElement> yAxisValue = new ArrayList<ChartElement>();
		for (int barNum = 0; barNum < BAR_NUM; barNum ++) {
			ChartElement barValue = new ChartElement("myBar" + (barNum + 1), (((barNum + 1) * 345) + ""), COLOR_ARR[barNum]);
			yAxisValue.add(barValue);
		}
		
		HashMap<String, String> paramHash = new HashMap<String, String>(); 
		paramHash.put(BarChartParam.K_VALUE, "1024");
		
		String resultStr = BarChartParam.barChartXML(yAxisValue, paramHash);
		System.out.println("resultStr=" + resultStr);
	}

}
