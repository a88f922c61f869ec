/*
 * Fetches the composed-matter list for a user and caches it locally. fetch records the user id and
 * skips the request when CmptMatterHolder already has data for that user. Otherwise it asks the
 * server for every creation type in HuaXuCreatType.getRequestList. The listener parses the
 * returned array with Gson into CmptMatterInfo objects and saves them under the recorded user.
 */
package com.drarazo.weimi.discover.v2;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CmptMatterHolder;
import com.drarazo.weimi.db.CmptMatterInfo;
import com.drarazo.weimi.matter.FetchCmptMattersPactMaster;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public interface FetchCmptMattersMaster extends FetchCmptMattersPactMaster {

	public static class FetchCmptMattersLogic implements
			FetchCmptMattersPactMaster {

		/**
		 * The listener reads this on success, so a later fetch for another user changes which user
		 * a pending reply is saved under.
		 */
		String cuid = "";
		FetchCmptMattersPactListener listener = new FetchCmptMattersPactListener() {

			List<CmptMatterInfo> getObj(final String json) {
				// The TypeToken keeps the generic element type, so Gson builds CmptMatterInfo
				// objects rather than generic maps.
				Type listTypes = new TypeToken<List<CmptMatterInfo>>() {
				}.getType();
				Gson mGson = new Gson();
				List<CmptMatterInfo> list = mGson
						.fromJson(json, listTypes);
				return list;
			}

			@Override
			public void onSuccess(JSONArray MATIDS) {
				List<CmptMatterInfo> cmpInfos = getObj(MATIDS.toString());
				CmptMatterHolder.getInstance().saveOrUpdate(cmpInfos, cuid);
			}

			@Override
			public void onError(int errorCode) {
			}

		};
		private FetchCmptMattersPactLogic fetchCmptMattersPactLogic;

		public FetchCmptMattersLogic() {
			fetchCmptMattersPactLogic = new FetchCmptMattersPactLogic(listener);
		}
		
		/**
		 * This variant passes a looper to the request logic, and the discover logic supplies the
		 * main looper.
		 */
		public FetchCmptMattersLogic(Looper looper) {
			fetchCmptMattersPactLogic = new FetchCmptMattersPactLogic(looper,listener);
		}


		public void fetch(final String cuid) {
			this.cuid = cuid;
			if (!CmptMatterHolder.getInstance().hasData(cuid)) {
				fetchCmptMattersPactLogic.fetch(
						WeiMiApplication.getSessionId(),
						cuid,
						HuaXuCreateSuperMaster.HuaXuCreatType
								.getRequestList());
			}
		}
	}

}
