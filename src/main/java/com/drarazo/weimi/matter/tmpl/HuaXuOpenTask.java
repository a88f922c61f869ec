/*
 * Runnable that finds a HuaXu entry by matter id and entry id and hands it to doOnlyOptionHuaxu.
 * The assembled holder is tried first for the current user, then the info holder by entry id
 * alone. Only when both miss does it show loading and request the detail from the server. The
 * response handler then hides loading and passes the result on, flagging it as missing when it is
 * null.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.act.HuaXuDetail4SharePactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

class HuaXuOpenTask extends MatterTmplJsLogicRunnable {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final String matId;
	private final String actId;
	private final boolean isCopy;

	HuaXuOpenTask(MatterTmplJsMaster.MatterTmplJsLogic logic, String matId, String actId, boolean isCopy) {
		super(logic);
		this.logic = logic;
		this.matId = matId;
		this.actId = actId;
		this.isCopy = isCopy;
	}

	@Override
	public void run() {
		MatterHuaXuInfo huaXuInfo = HuaXuAssembleHolder.getInstance().query(matId, actId, logic.mActivity.cuid);
		if (huaXuInfo == null) {
			// This fallback lookup uses only the entry id, not the matter id or user.
			huaXuInfo = HuaXuInfoHolder.query(actId);
		}
		if (huaXuInfo == null) {
			// not cached locally: fetch the detail from the server
			logic.mActivity.showLoading();
			new HuaXuDetail4SharePactMaster.HuaXuDetail4SharePactLogic(logic.mActivity.getMainLooper(), new HuaXuDetail4SharePactHandler(isCopy))
					.requestDetail(matId, actId, WeiMiApplication.getSessionId(), logic.mActivity.cuid);
		} else {
			// A locally found entry is never flagged as missing, hence false.
			logic.doOnlyOptionHuaxu(huaXuInfo, false, isCopy);
		}
	}

	private class HuaXuDetail4SharePactHandler extends DetailHandler {

		public HuaXuDetail4SharePactHandler(boolean isCopy) {
			super(isCopy);
		}

		@Override
		protected void doNext() {
			logic.mActivity.dismissLoading();
			logic.doOnlyOptionHuaxu(huaxuInfo, huaxuInfo == null, isCopy);
		}

		@Override
		protected boolean isInviteShow() {
			return false;
		}

	}

}
