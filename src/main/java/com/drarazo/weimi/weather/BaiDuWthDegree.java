package com.drarazo.weimi.weather;

import java.io.Serializable;

/**
 * A day's highest and lowest temperature in ℃, as parsed by BaiDuWthInfo.getDegree.
 */
public class BaiDuWthDegree implements Serializable {

	private static final long serialVersionUID = 2765196016396812640L;

	private int high = 0;

	private int low = 0;

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public int getLow() {
		return low;
	}

	public void setLow(int low) {
		this.low = low;
	}

}
