/*
 * Renders a chart model to a temporary PNG and serves as the base for the chart classes.
 * generateChart picks LineChart, BarChart or PieChart from the model's chart type and has it build
 * a JFreeChart. saveChart then sizes the image from the layout type, and for line charts from the
 * series count, and writes it under the app home's data/report/temp folder, returning the path.
 * The static obj lock is shared by every subclass to serialize their ChartFactory calls.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.schedulereport.pdf.ChartModel;
import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfReport;
import com.telvetor.midas.core.schedulereport.util.FileHandler;
import com.telvetor.midas.core.schedulereport.util.Keys;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public abstract class MyChart {

	//chart sizes relative to the page width
	public static final int size1[] = new int[]{Math.round(PdfReport.PAGE_SIZE_WIDTH*0.80f), Math.round(PdfReport.PAGE_SIZE_WIDTH * 0.4f)};	
	/**
	 * Fraction of the base height added for each series beyond five.
	 */
	public static final float increaseHeight1=0.03f;
	public static final int size2[] = new int[]{Math.round(PdfReport.PAGE_SIZE_WIDTH*0.43f), Math.round(PdfReport.PAGE_SIZE_WIDTH*0.3f)};	
	public static final float increaseHeight2=0.07f;
	public static final int size3[] = new int[]{Math.round(PdfReport.PAGE_SIZE_WIDTH*0.55f), Math.round(PdfReport.PAGE_SIZE_WIDTH*0.4f)};	
	public static final float increaseHeight3=0.04f;
	
	//for generating the path of charts
	private static String temp_root=SystemUtil.getAppHome()+File.separator+"data"+File.separator+"report"+File.separator+"temp"+File.separator;
	
	public abstract JFreeChart createChart(ChartModel chartModel) throws Exception ;
	
	public String saveChart(JFreeChart chart, Keys.LayoutTypes pdfType, byte chartType, int seriesCount) throws IOException
	{
		int chart_width, chart_height;
				
		// CHART_CHART_TABLE_TABLE uses size2, CHART_TEXTS uses size3, and every other layout,
		// including the default CHART_TABLE, uses size1.
		if(pdfType==Keys.LayoutTypes.CHART_CHART_TABLE_TABLE)
		{
			chart_width=size2[0];
			chart_height=size2[1];
		}
		else if(pdfType == Keys.LayoutTypes.CHART_TEXTS)
		{
			chart_width=size3[0];
			chart_height=size3[1];
		}
		else{
			chart_width=size1[0];
			chart_height=size1[1];			
		}
		
		// Only line charts grow with series count; generateChart passes 0 for bar and pie charts
		// anyway.
		if(chartType==ChartType.LINE)
			chart_height=calculateHeight(pdfType, chart_height, seriesCount);
				
		String path=generateFilePath();
		ChartUtilities.saveChartAsPNG(new File(path), chart, chart_width, chart_height);	
		return path;
	}
	
	
	private int calculateHeight(Keys.LayoutTypes pdfType, int chart_height, int seriesCount)
	{
		int rst=chart_height;
		float increaseHeight;
		
		if(pdfType==Keys.LayoutTypes.CHART_CHART_TABLE_TABLE)
			increaseHeight=increaseHeight2;
		else if(pdfType==Keys.LayoutTypes.CHART_TEXTS)
			increaseHeight=increaseHeight3;
		else
			increaseHeight=increaseHeight1;
		
		// Example: with size1 height 240 and 8 series, 240 + round(240*3*0.03) = 240 + 22 = 262.
		// Five or fewer series keep the base height.
		if(seriesCount>5)
			rst=chart_height+Math.round(chart_height*(seriesCount-5)*increaseHeight);
		return rst;
	}
	
	/**
	 * 生成图表的临时文件路径
	 * @return
	 */
	private String generateFilePath(){
		
		// 判断目录是否存在
		File dir=new File(temp_root);
		if(!dir.exists()){
			dir.mkdirs();
		}
		// Each call yields a new file name from FileHandler, so earlier charts are not
		// overwritten.
		return temp_root+FileHandler.getTemporaryFileName()+".png";
	}
	
	/**
	 * Shared monitor held by all chart classes around ChartFactory creation and title styling.
	 */
	public static final Object obj=new Object();
	
	public static String generateChart(ChartModel model) throws IOException,Exception{
		// Defaults to the CHART_TABLE layout, which lands in saveChart's size1 branch.
		return generateChart(model, Keys.LayoutTypes.CHART_TABLE);
	}
	
	public static String generateChart(ChartModel model, Keys.LayoutTypes pdfType) throws IOException,Exception{

		String path="";
		MyChart chart=null;
		int seriesCount=0;
		// A chart type outside the three constants leaves chart null, so the saveChart call below
		// throws NullPointerException.
		if(model.getChartType()==ChartType.LINE)
		{
			chart=new LineChart();
			seriesCount=((LineChartModel)model).getData().getSeriesCount();
		}
		else if(model.getChartType()==ChartType.BAR)
		{
			chart=new BarChart();
		}
		else if(model.getChartType()==ChartType.PIE)
		{
			chart=new PieChart();
		}
		
		// 创建图表及保存至文件系统
		path=chart.saveChart(chart.createChart(model),pdfType, model.getChartType(), seriesCount);
		
		return path;
	}
}
