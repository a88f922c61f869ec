/*
 * Callback for a share-pact detail request. Both outcomes first dismiss the activity's loading
 * indicator. They then call the logic's doOnlyOptionHuaxu with the copy flag given at
 * construction. The middle argument is false only when a non-null huaxu record came back from the
 * local store.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.matter.act.HuaXuDetail4SharePactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MatterTmplJsLogicCopyListener implements HuaXuDetail4SharePactMaster.HuaXuDetail4SharePactListener {

	final private MatterTmplJsLogicRunnable runnable;

	private final boolean isCopy;

	MatterTmplJsLogicCopyListener(MatterTmplJsLogicRunnable runnable, boolean isCopy) {
		this.runnable = runnable;
		this.isCopy = isCopy;
	}

	@Override
	public void onSuccess(JSONObject ACT) {
		runnable.logic.mActivity.dismissLoading();
		try {
			// updateLocalDB takes an array, so the single ACT is wrapped in one; only the first
			// returned record is used.
			JSONArray ACTS = new JSONArray();
			ACTS.put(ACT);
			List<MatterHuaXuInfo> huaxus = HuaXuAssembleHolder.getInstance().updateLocalDB(0, ACTS, runnable.logic.mActivity.cuid);
			if (huaxus.size() > 0) {
				MatterHuaXuInfo huaxu = huaxus.get(0);
				if (huaxu != null)
					runnable.logic.doOnlyOptionHuaxu(huaxu, false, isCopy);
				else
					runnable.logic.doOnlyOptionHuaxu(huaxu, true, isCopy);
			} else
				runnable.logic.doOnlyOptionHuaxu(null, true, isCopy);
		} catch (Exception e) {
			runnable.logic.doOnlyOptionHuaxu(null, true, isCopy);
		}
	}

	@Override
	public void onError(int err) {
		runnable.logic.mActivity.dismissLoading();
		runnable.logic.doOnlyOptionHuaxu(null, true, isCopy);
	}

}
