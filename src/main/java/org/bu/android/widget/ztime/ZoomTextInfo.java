package org.bu.android.widget.ztime;

/**
 * One row of a text wheel: its index in the original list and the text shown.
 */
public class ZoomTextInfo {
	private int index;
	private String dis;

	public ZoomTextInfo(int index, String dis) {
		this.index = index;
		this.dis = dis;
	}

	public int getIndex() {
		return index;
	}

	public String getDis() {
		return dis;
	}
}
