/*
 * Builds FusionCharts line-chart XML as plain text. The output is a graph opening tag, a
 * categories block holding the x-axis labels, one dataset per line with a set per point, and the
 * closing graph tag. The list-based lineChartXML overloads set multiLine from the number of lines
 * and call getGraphString, getXXML and getYXML in that order. The string overload joins pieces the
 * caller built, for example with getSingleDataSet one line at a time. Option values and data are
 * written exactly as given, and a main method prints a sample chart.
 */
package com.telvetor.midas.core.flashsetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @FileName LineChartParam.java
 * 
 * @Description
 *              For FusionCharts's standardized XML data
 */
public class LineChartParam {

	private static final Logger logger = LoggerFactory .getLogger(LineChartParam.class); // for log
	/**
	 * seriesName, color, name and value are attribute names written inside datasets, categories
	 * and sets, not options read from the map.
	 */
	public static final String SERIES_NAME = "seriesName"; // necessary
	public static final String LINE_COLOR = "color"; // necessary
	public static final String X_AXIS_VALUE = "name"; // necessary
	public static final String Y_AXIS_VALUE = "value"; // necessary
	/**
	 * multiLine is never read from the option map; getGraphString always sets it from its boolean
	 * argument.
	 */
	public static final String MULTI_LINE = "multiLine"; // necessary when there are two or more dataset.
	public static final String K_VALUE = "Kvalue";
	public static final String X_TITLE = "xTitle";
	public static final String Y_TITLE = "yTitle";
	public static final String SHOWLEGEND = "showLegend";
	public static final String X_INTERVAL = "Xinterval";
	public static final String Y_INTERVAL = "Yinterval";
	public static final String MAX_DATE = "maximumDate";
	public static final String MINI_DATE = "minimumDate";
	public static final String HORIZONTAL_LABEL_ROTATION = "horizontalLableRotation";
	public static final String CLICK_API = "api";
	public static final String SHOWPOINT = "showPoint";
	public static final String LINE_TYPE = "lineType";
	public static final String DATE_LABEL_FORMAT = "dateLabelFormat";
	public static final String X_LABEL_UNIT = "Xunit";
	public static final String SERIES_INDEX = "seriesIndex";  
	/**
	 * Values for the lineType option; this class only copies whichever string is supplied.
	 */
	public static final String LINE_TYPE_CURVE = "curve";
	public static final String LINE_TYPE_HORIZONTAL = "horizontal";
	public static final String LINE_TYPE_VERTICAL = "vertical";
	public static final String LINE_TYPE_SEGMENT = "segment";
	public static final String LINE_TYPE_STEP = "step";
	public static final String LINE_TYPE_REVERSESTEP = "reverseStep";
	
	/**
	 * Codes for the dateLabelFormat option, from 1 to 8, each naming the date fields shown in a
	 * label. They are passed through as attribute text and are not interpreted here.
	 */
	public static final String HOUR_MINUTE = "1";
	public static final String DAY_HOUR_MINUTE = "2";
	public static final String MONTH_DAY_HOUR_MINUTE = "3";
	public static final String YEAR_MONTH_DAY_HOUR_MINUTE = "4";
	public static final String HOUR_MINUTE_SECOND = "5";
	public static final String DAY_HOUR_MINUTE_SECOND = "6";
	public static final String MONTH_DAY_HOUR_MINUTE_SECOND = "7";
	public static final String YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = "8";
	
	/**
	 * Values for the Xunit option, also passed through unchanged.
	 */
	public static final String X_UNIT_SECONDS = "seconds";
	public static final String X_UNIT_MINUTES = "minutes";
	/**
	 * return XML for line chart
	 * 
	 * @param xAxisValue
	 * @param yAxisValue
	 * @return XML string
	 */
	public static String lineChartXML(List<String> xAxisValue, List<LineValueBean> yAxisValue) {
		StringBuffer result = new StringBuffer();
		// multiLine is true only for two or more lines. A single line or an empty list gives
		// false, and a null list throws NullPointerException.
		if (yAxisValue.size() > 1) {
			result.append(getGraphString(true, null)); //true: multi line
		} else {
			result.append(getGraphString(false, null));
		}
		
		// The categories block must come after the graph tag and before the datasets. The lengths
		// of the label list and each point list are not compared.
		result.append(getXXML(xAxisValue));
		result.append(getYXML(yAxisValue));
		result.append("</graph>");
		return result.toString();
	}
	
	
	/**
	 * lineChartXML
	 * @param xAxisValue
	 * @param yAxisValue
	 * @param paramHash
	 * @return String.
	 */
	public static String lineChartXML(List<String> xAxisValue, List<LineValueBean> yAxisValue, HashMap<String, String> paramHash) {
		StringBuffer result = new StringBuffer();
		// Same as the two-argument form except that paramHash supplies the extra graph attributes.
		// A null map gives the same output as that form.
		if (yAxisValue.size() > 1) {
			result.append(getGraphString(true, paramHash)); //true: multi line
		} else {
			result.append(getGraphString(false, paramHash));
		}
		
		result.append(getXXML(xAxisValue));
		result.append(getYXML(yAxisValue));
		result.append("</graph>");
		return result.toString();
	}
	
	
	/**
	 * line Chart XML combination 
	 * @param graphStr
	 * @param xAxisStr
	 * @param yAxisStr
	 * @return String, XML for line chart 
	 */
	public static String lineChartXML(String graphStr, String xAxisStr, String yAxisStr) {
		// Nothing is validated here. The caller must pass a graph opening tag, a categories block
		// and dataset text, since only "</graph>" is added.
		StringBuffer result = new StringBuffer();
		
		result.append(graphStr);
		result.append(xAxisStr);
		result.append(yAxisStr);
		result.append("</graph>");
		return result.toString();
	}
	

	/**
	 * get Graph String
	 * 
	 * @return
	 */
	public static String getGraphString(boolean isMulti, Map<String, String> paramHash) {
		StringBuffer graph = new StringBuffer("<graph ");
		
		// multiLine is written first on every call, even without options; for example
		// getGraphString(false, null) returns <graph multiLine='false' >.
		graph.append(MULTI_LINE);
		graph.append("='");
		graph.append(isMulti?"true":"false");
		graph.append("' ");
		
		// Only the thirteen option keys checked below are read, each written as name='value' plus
		// a space in this fixed order. A key mapped to null is skipped, and every other map entry
		// is ignored.
		if (paramHash != null) {
			
			if (paramHash.get(K_VALUE) != null) {
				graph.append(K_VALUE);
				graph.append("='");
				graph.append(paramHash.get(K_VALUE));
				graph.append("' ");
			}

			// Titles use xTitle and yTitle here, while the bar chart uses xAxisName and yAxisName,
			// so an option map built for one class does not set titles in the other.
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
			
			if (paramHash.get(DATE_LABEL_FORMAT) != null) {
				graph.append(DATE_LABEL_FORMAT);
				graph.append("='");
				graph.append(paramHash.get(DATE_LABEL_FORMAT));
				graph.append("' ");
			}
			
			if (paramHash.get(SHOWLEGEND) != null) {
				graph.append(SHOWLEGEND);
				graph.append("='");
				graph.append(paramHash.get(SHOWLEGEND));
				graph.append("' ");
			}
			
			if (paramHash.get(SHOWPOINT) != null) {
				graph.append(SHOWPOINT);
				graph.append("='");
				graph.append(paramHash.get(SHOWPOINT));
				graph.append("' ");
			}

			if (paramHash.get(X_INTERVAL) != null) {
				graph.append(X_INTERVAL);
				graph.append("='");
				graph.append(paramHash.get(X_INTERVAL));
				graph.append("' ");
			}

			if (paramHash.get(Y_INTERVAL) != null) {
				graph.append(Y_INTERVAL);
				graph.append("='");
				graph.append(paramHash.get(Y_INTERVAL));
				graph.append("' ");
			}
			
			if (paramHash.get(X_LABEL_UNIT) != null) {
				graph.append(X_LABEL_UNIT);
				graph.append("='");
				graph.append(paramHash.get(X_LABEL_UNIT));
				graph.append("' ");
			}

			if (paramHash.get(MAX_DATE) != null) {
				graph.append(MAX_DATE);
				graph.append("='");
				graph.append(paramHash.get(MAX_DATE));
				graph.append("' ");
			}

			if (paramHash.get(MINI_DATE) != null) {
				graph.append(MINI_DATE);
				graph.append("='");
				graph.append(paramHash.get(MINI_DATE));
				graph.append("' ");
			}
			
			if (paramHash.get(LINE_TYPE) != null) {
				graph.append(LINE_TYPE);
				graph.append("='");
				graph.append(paramHash.get(LINE_TYPE));
				graph.append("' ");
			}
			
			if (paramHash.get(HORIZONTAL_LABEL_ROTATION) != null) {
				graph.append(HORIZONTAL_LABEL_ROTATION);
				graph.append("='");
				graph.append(paramHash.get(HORIZONTAL_LABEL_ROTATION));
				graph.append("' ");
			}

		}
		// With Kvalue=1024 and showPoint=true on a multi-line chart the result is <graph
		// multiLine='true' Kvalue='1024' showPoint='true' >.
		graph.append(">"); // end

		return graph.toString();
	}	
	
	/**
	 * get xAxisValue String
	 * 
	 * @param xAxisValue
	 * @return
	 */
	public static String getXXML(List<String> xAxisValue) {
		// Each label becomes a category element. For example ["a","b"] gives <categories><category
		// name='a' /><category name='b' /></categories>. An empty list still yields the empty
		// categories pair.
		StringBuffer categories = new StringBuffer("<categories>");
		for (String value : xAxisValue) {
			StringBuffer category0 = new StringBuffer();
			category0.append("<category ");
			category0.append(X_AXIS_VALUE);
			category0.append("='");
			category0.append(value);
			category0.append("' />");
			categories.append(category0);
		}
		categories.append("</categories>");

		return categories.toString();
	}

	/**
	 * yAxisValue to Y XML
	 * @param yAxisValue
	 * @return
	 */
	public static String getYXML(List<LineValueBean> yAxisValue) {
		StringBuffer dataSets = new StringBuffer();
		// Lines are emitted in list order. Each becomes a dataset carrying seriesName, an optional
		// seriesIndex and color, and holds its points in list order.
		for (LineValueBean value : yAxisValue) {
			StringBuffer dataSet = new StringBuffer();
			dataSet.append("<dataset ");
			dataSet.append(SERIES_NAME);
			dataSet.append("='");
			dataSet.append(value.getLineName());
			dataSet.append("' ");
			System.out.println("value.getLineIndex()=" + value.getLineIndex());
			// seriesIndex is written only when the line has an index, so a line without one
			// carries just its name and color.
			if (value.getLineIndex() != null) {
				dataSet.append(SERIES_INDEX);
				dataSet.append("='");
				dataSet.append(value.getLineIndex());
				dataSet.append("' ");
			}
			dataSet.append(LINE_COLOR);
			dataSet.append("='");
			dataSet.append(value.getLineColor());
			dataSet.append("'>");

			// A line whose point list is null throws NullPointerException in the loop below. An
			// empty list gives a dataset with no sets.
			List<SinglePointBean> points = value.getLineValue();

			for (SinglePointBean point : points) {

				StringBuffer set = new StringBuffer("<set ");
				set.append(Y_AXIS_VALUE);
				set.append("='");
				set.append(point.getValue());
				set.append("' ");

				// Each point writes value='v' and, only when it has one, an api attribute; for
				// example <set value='34' /> for a point without an api.
				if (point.getApi() != null) {
					set.append(CLICK_API);
					set.append("='");
					set.append(point.getApi());
					set.append("' ");
				}

				set.append("/>");
				dataSet.append(set);
			}
			dataSet.append("</dataset>");

			dataSets.append(dataSet);
		}

		return dataSets.toString();
	}
	
	
	
	/**
	 * yAxisValue to Y XML
	 * @param yAxisValue
	 * @return
	 */
	public static String getSingleDataSet(LineValueBean yAxisValue) {
		// Produces the same dataset element as one iteration of getYXML, but without the
		// standard-output trace. Datasets can therefore be built one at a time and joined by the
		// caller for the string overload of lineChartXML.
		StringBuffer dataSet = new StringBuffer();
		dataSet.append("<dataset ");
		dataSet.append(SERIES_NAME);
		dataSet.append("='");
		dataSet.append(yAxisValue.getLineName());
		dataSet.append("' ");
		if(yAxisValue.getLineIndex() != null) {
			dataSet.append(SERIES_INDEX);
			dataSet.append("='");
			dataSet.append(yAxisValue.getLineIndex());
			dataSet.append("' ");
		}
		dataSet.append(LINE_COLOR);
		dataSet.append("='");
		dataSet.append(yAxisValue.getLineColor());
		dataSet.append("'>");

		List<SinglePointBean> points = yAxisValue.getLineValue();

		for (SinglePointBean point : points) {

			StringBuffer set = new StringBuffer("<set ");
			set.append(Y_AXIS_VALUE);
			set.append("='");
			set.append(point.getValue());
			set.append("' ");

			if (point.getApi() != null) {
				set.append(CLICK_API);
				set.append("='");
				set.append(point.getApi());
				set.append("' ");
			}

			set.append("/>");
			dataSet.append(set);
		}
		dataSet.append("</dataset>");

		return dataSet.toString();
	}

	
	/* Test*/
	public static void main(String[] args) {
		
		// Sample data: three lines named myLine1 to myLine3 with indexes myLineIndex1 to
		// myLineIndex3, each with fifteen points and its own color.
		int LINE_NUM = 3;
		int X_LABEL_NUM = 15;
		String[] COLOR_ARR = new String[] {"FB8756", "2BC756", "1B87A6"}; // for Colors
		String[] patterns = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'hh:mm:ss", "yyyy-MM-dd'T'hh:mm:ss'Z'"};
		
		List<String> xAxisValue = new ArrayList<String>();
		List<LineValueBean> yAxisValue = new ArrayList<LineValueBean>();
		
		
		for (int lineNum = 0; lineNum < LINE_NUM; lineNum ++) {
			LineValueBean lineValue = new LineValueBean();
			lineValue.setLineColor(COLOR_ARR[lineNum]);
			lineValue.setLineName("myLine" + (lineNum + 1));
			lineValue.setLineIndex("myLineIndex" + (lineNum + 1));
			
			List<SinglePointBean> points = new ArrayList<SinglePointBean>();
			for(int xNum = 0; xNum < X_LABEL_NUM; xNum++) {
				SinglePointBean point = new SinglePointBean();
				point.setValue("" + (xNum * 500) + 34);
				points.add(point);
			}
			lineValue.setLineValue(points);
			yAxisValue.add(lineValue);
		}
		
		// test x axis
		String s = "2007-11-05 09:10:45";
		Date dat = new Date();
		try {
			// parseDate tries the patterns in order, and the second one matches this string. If
			// none matched, the current time set just above would be kept.
			dat = DateUtils.parseDate(s, patterns);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		
		long dd = dat.getTime();
		// dd is in milliseconds and grows by 10000 before each label, so the first label is 10
		// seconds after the parsed time and the fifteenth is 150 seconds after it.
		for(int xNum = 0; xNum < X_LABEL_NUM; xNum++) {
			dd = dd + 10000;
	       SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
	       Date dt = new Date(dd); 
	       String sDateTime = sdf.format(dt);    // formatDate 
			 xAxisValue.add(sDateTime);
		}
		
		 HashMap<String, String> paramHash = new HashMap<String, String>(); 
		 paramHash.put(LineChartParam.K_VALUE, "1024");
		 paramHash.put(LineChartParam.SHOWPOINT, "true");
		 // The literal "Xunit" equals X_LABEL_UNIT, so getGraphString writes it. The
		 // dateLabelFormat value "5" is the HOUR_MINUTE_SECOND code.
		 paramHash.put("Xunit", X_UNIT_SECONDS);
		 paramHash.put(DATE_LABEL_FORMAT, HOUR_MINUTE_SECOND);
		 
		 String resultStr = LineChartParam.lineChartXML(xAxisValue, yAxisValue, paramHash);
		 System.out.println("resultStr=" + resultStr);


	}
	

}
