/*
 * Screen position of the floating window, with optional size and status bar fields.
 */
package com.drarazo.weimi.matter.act.stroke;

public class ZoomPoint {
	public int x;
	public int y;
	public int statusBarHeight = 0;

	public int viewHeight = 0;
	public int viewWidth = 0;

	public ZoomPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
