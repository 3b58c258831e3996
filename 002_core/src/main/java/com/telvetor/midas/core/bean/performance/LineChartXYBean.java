package com.telvetor.midas.core.bean.performance;

import java.io.Serializable;

/**
 * One chart point: the sample time in milliseconds and its value. Serializable, as view report
 * beans holding it are deep-copied.
 */
public class LineChartXYBean implements Serializable {

	private Long x;

	private Double y;

	public Long getX() {
		return x;
	}

	public void setX(Long x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}
}
