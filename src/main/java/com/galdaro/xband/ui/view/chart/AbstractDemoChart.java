/*
 * Helpers for subclasses that draw bar charts with AChartEngine. buildBarDataset or
 * myBuildBarDataset turn value arrays into series, buildBarRenderer gives one coloured renderer
 * per series, and setChartSettings fills in titles, axis ranges and colours. Series and renderers
 * are paired by index, so the colours array lines up with the titles in the same order.
 */
package com.galdaro.xband.ui.view.chart;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Base of the chart builders: makes the data set and renderer of a bar chart.
 */
public abstract class AbstractDemoChart {

	/**
	 * One series per title; the values of series i are values.get(i), placed at x = 1..n.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// titles and values are read with the same index, so values needs at least titles.length
		// arrays. The x values of a series start at 1: {5, 7} becomes the points (1, 5) and (2,
		// 7).
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			for (int k = 0; k < v.length; k++) {
				series.add(k + 1, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * The data set of the sleep charts, built like buildBarDataset.
	 */
	protected XYMultipleSeriesDataset myBuildBarDataset(String[] titles, List<double[]> values) {
		return buildBarDataset(titles, values);
	}

	/**
	 * One series renderer per colour, in the order of the series.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets the titles, the axis ranges and the colours of the axes and labels.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// These explicit ranges take the place of ranges worked out from the data, so values
		// outside them are not shown.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
