/*
 * Builds a line chart for a PDF model from rows of strings. The first row holds the x values, and
 * each later row becomes one XY series named by its first cell. The series are collected, set as
 * the chart's data, and the chart is then set on the model.
 */
package com.telvetor.midas.core.schedulereport.reports;

import com.telvetor.midas.core.schedulereport.pdf.LineChartModel;
import com.telvetor.midas.core.schedulereport.pdf.PdfModel;
import com.telvetor.midas.core.schedulereport.pdf.chart.ChartType;

import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ProcessLineData4Reports
{
    private static final Logger logger = Logger.getLogger(ProcessLineData4Reports.class);

    public static void processLineData(PdfModel model, List<String[]> lines) {
        LineChartModel chart = new LineChartModel();
        chart.setTitle("");
        chart.setTimeLine(false);
        chart.setChartType(ChartType.LINE);    // set chart type to line chart..
        chart.setXAxisLabel("Line");
        chart.setYAxisLabel("Value");

        logger.debug("here");

        XYSeriesCollection seriesCollection = new XYSeriesCollection();

        // the first line holds the x values
        final String[] head = lines.get(0);
        // The header row is read with get(0), so lines must not be empty. A header-only input
        // yields an empty series collection. Rows whose first cell is null or empty are dropped
        // whole.
        for (String[] line : lines.subList(1, lines.size())) {
            if (line[0] != null && !"".equals(line[0])) {
                XYSeries series = new XYSeries(line[0]);
                for (int i = 1; i < line.length; ++i) {
                    if (line[i] != null && !"".equals(line[i])) {
                        // Each cell pairs with the header cell in the same column, so head must be
                        // at least as long as the row. For head {"", "1", "2"} and row {"a", "5",
                        // ""}, series "a" gets (1, 5) and (2, 0).
                        series.add(Double.parseDouble(head[i]), Float.parseFloat(line[i]));
                    } else
                        series.add(Double.parseDouble(head[i]), 0d);
                }

                seriesCollection.addSeries(series);
            }
        }

        chart.setData(seriesCollection);
        model.setChart(chart);
    }
}
