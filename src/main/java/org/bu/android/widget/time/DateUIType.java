package org.bu.android.widget.time;

/**
 * Which parts a date picker shows; ui is the name a template page sends.
 */
public enum DateUIType {
	_DATE("date"), _TIME("time"), _DATE_TIME("datetime");

	public final String ui;

	private DateUIType(String ui) {
		this.ui = ui;
	}

	/**
	 * Unknown or empty names give _DATE.
	 */
	public static DateUIType valueByUI(String ui) {
		for (DateUIType type : values()) {
			if (type.ui.equalsIgnoreCase(ui)) {
				return type;
			}
		}
		return _DATE;
	}
}
