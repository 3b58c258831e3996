/*
 * Builds a clockwise 3D pie chart from a PieChartModel's label/value elements, with a light-gray
 * background and no legend, tooltips or outline. Slices are colored from ColorContainer in element
 * order. The color counter advances only for values above 0.000001, so zero-value elements use up
 * no palette color and the next positive slice takes the next one.
 */
package com.telvetor.midas.core.schedulereport.pdf.chart;

import com.telvetor.midas.core.schedulereport.pdf.ChartElement;
import com.telvetor.midas.core.schedulereport.pdf.ChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PieChartModel;
import com.telvetor.midas.core.schedulereport.util.ColorContainer;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PieChart extends MyChart {

	@Override
	public JFreeChart createChart(ChartModel chartModel) throws Exception {

		PieChartModel model=(PieChartModel)chartModel;
		
		PieDataset dataset = getDataSet(model.getData());
		
		//set fonts
		Font font_title=new Font("Verdana", Font.BOLD,12);
		
		JFreeChart chart=null;
		synchronized(obj){
			// Create the chart
			chart=ChartFactory.createPieChart3D(model.getTitle(),dataset,false,false,false);
			//To change title font
			TextTitle tt=chart.getTitle();
			tt.setFont(font_title);
		}
		
		PiePlot3D plot=(PiePlot3D)chart.getPlot();
		
		//To change the panel's background color
		chart.setBackgroundPaint(Color.LIGHT_GRAY);
		// The first slice starts at 290 degrees, and the 3D depth is 0.1 of the plot height.
		plot.setStartAngle(290);
		plot.setDepthFactor(0.1);
		plot.setDirection(Rotation.CLOCKWISE);
		// Don't display tool tips
		plot.setToolTipGenerator(null);
		plot.setBackgroundPaint(Color.LIGHT_GRAY);
		// Don't display the outline paint
		plot.setOutlinePaint(Color.LIGHT_GRAY);
			
		// A color info of -1 means no palette is loaded, so defaults are set before any color is
		// read.
		if(ColorContainer.getColorInfo()==-1)
		{
			ColorContainer.setDefalutColors();
		}		
		// Set the section paint with the specified color
		int colorIndex=0;
		// Example: values 5, 0, 3 give index 0 color 0, skip index 1, and give index 2 color 1.
		for(int index=0;index<model.getData().size();index++){
			ChartElement e=model.getData().get(index);
			if(Double.parseDouble(e.getValue())>0.000001){	
				plot.setSectionPaint(index, new Color(ColorContainer.getColor(colorIndex++)));
			}
		}
		
		return chart;
	}
	
	private PieDataset getDataSet(List<ChartElement> dataSet){
		DefaultPieDataset dataset=new DefaultPieDataset();
		// A null list yields an empty dataset rather than failing here.
		if(dataSet!=null)
		{
			for (Iterator<ChartElement> it = dataSet.iterator(); it.hasNext();) {
				ChartElement e = it.next();
				// setValue on a repeated label replaces the earlier value, so duplicate labels
				// merge into one slice holding the last value.
				dataset.setValue(e.getLabel(), Double.parseDouble(e.getValue()));
			}
		}
		return dataset;
	}	
}
