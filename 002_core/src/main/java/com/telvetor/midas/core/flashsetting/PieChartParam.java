/*
 * Builds an XML-style chart string from a list of pie slices: a graph opening element with
 * optional legend and title attributes, one self-closing set element per slice, then the closing
 * graph tag. Both pieChartXML overloads call getGraphString and then getSetXML, which walks the
 * slices in list order.
 */
package com.telvetor.midas.core.flashsetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieChartParam {
	private static final Logger logger = LoggerFactory.getLogger(PieChartParam.class);
	
	public static final String PIE_NAME = "name";
	public static final String PIE_COLOR = "color";
	public static final String PIE_VALUE = "value";
	public static final String SHOWLEGEND = "showLegend";
	public static final String PIE_TITLE = "pieTitle";
	
	
	/**
	 * Passes a null map, so the opening element has no attributes and comes out as "<graph >".
	 */
	public static String pieChartXML(List<PieValueBean> data) {
		StringBuffer result = new StringBuffer();
		
		result.append(PieChartParam.getGraphString(null));
		result.append(PieChartParam.getSetXML(data));
		result.append("</graph>");
		return result.toString();
	}
	
	
	public static String pieChartXML(List<PieValueBean> data, HashMap<String, String> paramHash) {
		StringBuffer result = new StringBuffer();
		
		result.append(PieChartParam.getGraphString(paramHash));
		result.append(PieChartParam.getSetXML(data));
		result.append("</graph>");
		return result.toString();
	}
	
	public static String getGraphString(HashMap<String, String> paramHash) {
		StringBuffer graph = new StringBuffer("<graph ");
		
		if(paramHash!=null) {
			// Only these two keys are read, always with showLegend before pieTitle whatever the
			// map's order; false and T give "<graph showLegend='false' pieTitle='T' >".
			if(paramHash.get(SHOWLEGEND)!=null) {
				graph.append(SHOWLEGEND).append("='").append(paramHash.get(SHOWLEGEND)).append("' ");
			}
			if(paramHash.get(PIE_TITLE)!=null) {
				graph.append(PIE_TITLE).append("='").append(paramHash.get(PIE_TITLE)).append("' ");
			}
		}
		
		graph.append(">");
		
		return graph.toString();
	}
	
	
	public static String getSetXML(List<PieValueBean> data) {
		StringBuffer sets = new StringBuffer("");
		
		// A null list throws NullPointerException here, and an empty list gives an empty string. A
		// null slice field comes out as the text null.
		for(PieValueBean value : data) {
			StringBuffer set = new StringBuffer();		
			set.append("<set ");
			set.append(PIE_NAME).append("='").append(value.getPieName()).append("' ");
			set.append(PIE_VALUE).append("='").append(value.getPieValue()).append("' ");
			set.append(PIE_COLOR).append("='").append(value.getPieColor()).append("'/>");
			sets.append(set);
		}
		
		return sets.toString();
	}
	
	
	public static void main(String args[]) {
		int PIE_NUM = 3;
		String COLOR_ARR[] = {"FB8756", "2BC756", "1B87A6"};
			
		List<PieValueBean> yAxisValue = new ArrayList<PieValueBean>();
	
		// Slice values come out as 345, 690 and 1035. Colours are taken by index, so a PIE_NUM
		// above 3 runs past COLOR_ARR.
		for(int pieNum = 0; pieNum < PIE_NUM; pieNum++) {
			PieValueBean pieValue = new PieValueBean();		
			pieValue.setPieColor(COLOR_ARR[pieNum]);
			pieValue.setPieName("myPie"+(pieNum+1));
			pieValue.setPieValue(""+ (pieNum+1)*345);
			yAxisValue.add(pieValue);
		}
		
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put(SHOWLEGEND, "false");
		paramHash.put(PIE_TITLE, "sdfsdfsdfe3\\niuwqiuu");
		
		String resultStr = pieChartXML(yAxisValue, paramHash);
		
		System.out.println("resultStr="+resultStr);
	}
}
