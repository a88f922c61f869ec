package com.drarazo.weimi.matter.act.stroke;

import java.util.Comparator;

/**
 * Compares groupId first. When both groups are equal, the result comes from childId instead.
 */
class StrokeCompare implements Comparator<StrokeInfo> {

	@Override
	public int compare(StrokeInfo lhs, StrokeInfo rhs) {
		int rst = lhs.getGroupId() - rhs.getGroupId();
		if (rst == 0) {
			rst = lhs.getChildId() - rhs.getChildId();
		}		
		return rst;
	}

}
