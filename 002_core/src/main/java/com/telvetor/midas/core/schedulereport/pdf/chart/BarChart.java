/*
 * Builds a vertical 3D bar chart from a BarChartModel's label/value elements, putting every bar in
 * a single series. Labels over 30 characters are cut to 25 and given a running two-digit number
 * plus "...", so that cut labels stay distinct categories. Chart creation and title styling run
 * under the shared MyChart lock. The single series is painted with ColorContainer's first color,
 * after loading default colors when none are set.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

import com.telvetor.midas.core.schedulereport.pdf.BarChartModel;
import com.telvetor.midas.core.schedulereport.pdf.ChartElement;
import com.telvetor.midas.core.schedulereport.pdf.ChartModel;
import com.telvetor.midas.core.schedulereport.util.ColorContainer;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChart extends MyChart {

	@Override
	public JFreeChart createChart(ChartModel chartModel) throws Exception {
		
		// The caller must pass a BarChartModel; any other ChartModel subclass fails this cast with
		// ClassCastException.
		BarChartModel model=(BarChartModel)chartModel;
		
		CategoryDataset dataset = getDataSet(model.getData());
		
		//set fonts
		Font font_title=new Font("Verdana", Font.BOLD,12);
		Font font_label=new Font("Verdana", Font.BOLD,10);		
		Font font=new Font("Verdana", Font.PLAIN,8);
		
		JFreeChart chart=null;
		// ChartFactory calls are serialized on MyChart.obj, which all three chart classes share.
		synchronized(obj){
			// Create the chart
			chart=ChartFactory.createBarChart3D(model.getTitle(), model.getXAxisLabel(), model.getYAxisLabel(), dataset, PlotOrientation.VERTICAL, false, false, false);
			// To change the title
			TextTitle tt=chart.getTitle();
			tt.setFont(font_title);
		}
		// To change the panel's background color
		chart.setBackgroundPaint(Color.LIGHT_GRAY);
		
		// To change the domain axis
		CategoryPlot plot=chart.getCategoryPlot();
		CategoryAxis axis=plot.getDomainAxis();
		// To rotate the labels downwards
		axis.setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(Math.PI / 8));
		axis.setTickLabelFont(font);

		// To change the range axis
		ValueAxis axisY=plot.getRangeAxis();
		axisY.setTickLabelFont(font);

		// A color info of -1 is treated as no palette loaded, so defaults are set before color 0
		// is read.
		if(ColorContainer.getColorInfo()==-1)
		{
			ColorContainer.setDefalutColors();
		}
		// Set the series paint with the specified color
		plot.getRenderer().setSeriesPaint(0, new Color(ColorContainer.getColor(0)));

		return chart;
	}
	
	private DefaultCategoryDataset getDataSet(List<ChartElement> dataSet){
		DefaultCategoryDataset dataset=new DefaultCategoryDataset();
		// numbers the shortened labels so they stay distinct
		int index = 1;
		// Each element becomes one bar; an empty list yields a chart with no bars.
		for (Iterator<ChartElement> it = dataSet.iterator(); it.hasNext();) {
			ChartElement e = it.next();
			// shorten long labels
			String name_ = "";
			boolean isCut = false;
			// Example: the first 40-character label becomes its first 25 characters plus "01...",
			// and the tenth cut label gets "10...". Labels of 30 or fewer characters are kept
			// unchanged and do not advance the counter.
			if(e.getLabel().length() > 30){
				name_ = e.getLabel().substring(0,25);
				isCut = true;
			}else{
				name_ = e.getLabel();
			}
			// Every element uses the same series key, so the chart has exactly one series, the one
			// colored at index 0 above.
			String series = "";
			String name = name_;
			if(isCut){
				if(index < 10){
					name = name_+"0"+(index++)+"...";
				}else{
					name = name_+(index++)+"...";
				}				
			}
			// On a repeated category name, addValue replaces the earlier value, so the two entries
			// collapse into one bar. A non-numeric value throws NumberFormatException out of
			// createChart.
			dataset.addValue(Double.parseDouble(e.getValue()), series, name);
		}
		return dataset;
	}
}
