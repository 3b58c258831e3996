/*
 * Turns a LineChartModel into a JFreeChart, building a time-series chart when the model is a time
 * line and a plain vertical XY line chart otherwise. The time-series path sets fonts, shows
 * vertical date labels, can draw point shapes, and fixes tick spacing and date format from the
 * model. The XY path keeps JFreeChart defaults apart from title, axis labels and legend. Both
 * paths create the chart inside the MyChart lock.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

import com.telvetor.midas.core.schedulereport.pdf.ChartModel;
import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.util.Keys;

import java.awt.Font;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;

public class LineChart extends MyChart {

	@Override
	public JFreeChart createChart(ChartModel chartModel) throws Exception{
		JFreeChart chart=null;
		LineChartModel model=(LineChartModel)chartModel;
		if(model.isTimeLine())
			chart=createTimeLineChart(model);
		else
			chart=createXYLineChart(model);
		return chart;
	}
	
	
	
	//**********************************************************************
	//		private 函数
	//**********************************************************************
	private JFreeChart createTimeLineChart(LineChartModel model) throws Exception 
	{
		XYDataset dataset =model.getData();
		
		//set fonts
		Font font_title=new Font("Verdana", Font.BOLD,12);
		Font font_label=new Font("Verdana", Font.BOLD,10);		
		Font font=new Font("Verdana", Font.PLAIN,8);
		
		// Create chart
		JFreeChart chart=null;
		synchronized(obj){
			// The legend flag is true, which the legend-font call below relies on, because
			// getLegend returns null when no legend was created.
			chart = ChartFactory.createTimeSeriesChart(model.getTitle(),model.getXAxisLabel(),model.getYAxisLabel(),dataset,true,false,false); 
			//To change the title font
			TextTitle tt=chart.getTitle();
			tt.setFont(font_title);
			
			//To change the legend font
			chart.getLegend().setItemFont(font);
		}
		
		//To change the time axis
		XYPlot xyplot=(XYPlot)chart.getPlot();
		// The cast holds because createTimeSeriesChart gives the domain a DateAxis; va below is
		// this same axis object.
		DateAxis dateaxis=(DateAxis)xyplot.getDomainAxis();
		dateaxis.setTickLabelsVisible(true);
		dateaxis.setVerticalTickLabels(true); 
		
		if(model.isShowPoint())
		{
			// createTimeSeriesChart uses an XYLineAndShapeRenderer with shapes hidden, so this
			// cast succeeds and the call turns the data points on.
			XYLineAndShapeRenderer xylineandshaperenderer=(XYLineAndShapeRenderer)xyplot.getRenderer();
			xylineandshaperenderer.setBaseShapesVisible(true);
		}

		//To change the domain axis and range axis
		ValueAxis va=xyplot.getDomainAxis();
		va.setLabelFont(font_label);
		va.setTickLabelFont(font);
		
		ValueAxis va1=xyplot.getRangeAxis();
		va1.setLabelFont(font_label);
		va1.setTickLabelFont(font);
		
		// A fixed tick unit turns off automatic tick selection. With the defaults (MINUTE, 1),
		// data spanning two hours gets 120 ticks.
		dateaxis.setTickUnit(new DateTickUnit(model.getTickUnitType(), model.getDisplayInterval()));
		// The model's format key is converted by Keys.parseDateFormat, and the result replaces the
		// axis' own date formatting.
		dateaxis.setDateFormatOverride(Keys.parseDateFormat(model.getDateFormat()));

		return chart;
	}
	
	
	/**
	 * Only the dataset, title and axis labels are used, with a legend and no tooltips or URLs. The
	 * date, tick and point settings are ignored.
	 */
	private JFreeChart createXYLineChart(LineChartModel model) throws Exception 
	{
		XYDataset dataset =model.getData();
				
		// Create chart
		JFreeChart chart=null;
		synchronized(obj){
			chart=ChartFactory.createXYLineChart(model.getTitle(),model.getXAxisLabel(),model.getYAxisLabel(),dataset,PlotOrientation.VERTICAL,true,false,false);
		}
		
		return chart;
	}
}
