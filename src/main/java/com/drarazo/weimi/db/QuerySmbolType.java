/*
 * Comparison operators as SQL fragments, each with a ? for a bound argument and padded with spaces
 * for concatenation.
 */
package com.drarazo.weimi.db;

public enum QuerySmbolType {
	
	less_than_or_equal("  <=?  "), greater_than_or_equal("  >=?  "), less_than("  <?  "), greater_than("  >?  "),equal("  =?  ");

	public String smbol = "";

	QuerySmbolType(String smbol) {
		this.smbol = smbol;
	}

}
