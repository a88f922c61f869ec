package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.matter.act.HuaXuDetail4SharePactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the huaxu detail request: the returned ACT is stored locally and kept in huaxuInfo,
 * then doNext runs. huaxuInfo stays null when the request fails or the ACT cannot be read.
 */
abstract class DetailHandler implements HuaXuDetail4SharePactMaster.HuaXuDetail4SharePactListener {

	protected final boolean isCopy;
	protected MatterHuaXuInfo huaxuInfo = null;

	DetailHandler(boolean isCopy) {
		this.isCopy = isCopy;
	}

	@Override
	public void onSuccess(JSONObject ACT) {
		try {
			JSONArray ACTS = new JSONArray();
			ACTS.put(ACT);
			List<MatterHuaXuInfo> huaxus = HuaXuAssembleHolder.getInstance().updateLocalDB(0, ACTS,
					WeiMiApplication.getCurrentUserInfo().getId());
			huaxuInfo = huaxus.isEmpty() ? null : huaxus.get(0);
		} catch (Exception e) {
			huaxuInfo = null;
		}
		doNext();
	}

	@Override
	public void onError(int errorCode) {
		huaxuInfo = null;
		doNext();
	}

	protected abstract void doNext();

	/**
	 * Whether the invitees are shown with the entry.
	 */
	protected abstract boolean isInviteShow();
}
