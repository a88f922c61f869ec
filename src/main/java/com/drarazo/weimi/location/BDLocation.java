/*
 * A LocationInfo whose address string is always empty.
 */
package com.drarazo.weimi.location;

public class BDLocation extends LocationInfo {

	public String getAddrStr() {
		return "";
	}
}
