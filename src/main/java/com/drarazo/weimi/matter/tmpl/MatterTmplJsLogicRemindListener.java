/*
 * Item listener for a list dialog. Only the tapped index counts: it is mapped through
 * MatterInfoMaster.AlertTimeDefine.valueBy to a value, which is sent to the logic's javascript
 * setRemindTime. Nothing is sent while javascript is null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;
import com.calrelor.sptas.ui.BuListDialog;

class MatterTmplJsLogicRemindListener extends BuListDialog.AlertDialogItemListener {

	final MatterTmplJsLogic logic;

	MatterTmplJsLogicRemindListener(MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onItemOnclick(int index, String val) {
		if (logic.javascript != null)
			logic.javascript.setRemindTime(MatterInfoMaster.AlertTimeDefine.valueBy(index).value);
	}

}
