/*
 * Handles the server work of the activity-record edit screen: saving an edited record, refreshing
 * it from the server and returning the result to the calling screen. HuaXuEditorLogic builds a
 * modify pact and a detail pact, both given the activity's main looper, plus a broadcast logic.
 * doPostData fills in the record and sends the modify request, and its callbacks update the local
 * holders and report through HuaXuEditorListener. The logic's own setEditResult broadcasts on
 * success and finishes the activity with the record as its result.
 */
package com.drarazo.weimi.matter.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.ResponseCode;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.ExtrasInfo;

import java.util.Calendar;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;
import org.json.JSONObject;

public interface HuaXuEditorMaster {

	static class HuaXuEditorViewHolder {

	}

	static class HuaXuEditorLogic extends
			UILogic<WeiMiActivity, HuaXuEditorViewHolder>
			implements
				HuaXuModifyPactMaster,
				MatterHuaXuBroadcastMaster,
				HuaXuDetail4SharePactMaster {

		static final String TAG = HuaXuEditorLogic.class.getName();
		HuaXuEditorListener huaXuEditListener;
		HuaXuModifyPactLogic huaXuModifyPactLogic;
		private HuaXuBroadcastLogic huaXuBroadcastLogic;
		HuaXuDetail4SharePactLogic huaXuDetail4SharePactLogic;

		public HuaXuEditorLogic(WeiMiActivity t, HuaXuEditorListener _listener) {
			super(t, new HuaXuEditorViewHolder());
			this.huaXuEditListener = _listener;
			this.huaXuModifyPactLogic = new HuaXuModifyPactLogic(
					mActivity.getMainLooper(),
					new HuaXuModifyPactListener() {

						@Override
						public void onPostSuccess(String STM,
								MatterHuaXuInfo huaxuInfo) {
							WeiMiLog.e(TAG, "修改成功 ");
							// The server's STM becomes the record's timestamp and the flag becomes
							// 1 before both the stored record and the cached list copy are
							// updated.
							huaxuInfo.setTimestamp(STM);
							huaxuInfo
									.setHuaxuFlag(1);
							// 更新花絮信息
							HuaXuInfoHolder.saveOrUpdate(huaxuInfo,
									mActivity.cuid);
							// 更新花絮列表对象
							HuaXuAssembleHolder.getInstance().updateHuaXuInfo(
									huaxuInfo, mActivity.cuid);
							mActivity.dismissLoading();
							huaXuEditListener.setEditResult(huaxuInfo, true);
						}

						@Override
						public void onPostFailure(int error,
								MatterHuaXuInfo huaxuInfo) {
							WeiMiLog.e(TAG, "修改失败 ");
							// Only codes of 1000 or more rewrite the local copy: the timestamp
							// goes back to the stored creation stamp and the flag becomes 2 before
							// both holders are updated; lower codes leave local data untouched.
							if (error >= 1000) {
								huaxuInfo
										.setTimestamp(HuaXuInfoHolder
												.getCreateTimeStamp(huaxuInfo
														.getMatterInfo()
														.getId(), true));
								huaxuInfo
										.setHuaxuFlag(2);
								// 更新花絮信息
								HuaXuInfoHolder.saveOrUpdate(huaxuInfo,
										mActivity.cuid);
								// 更新花絮列表对象
								HuaXuAssembleHolder.getInstance()
										.updateHuaXuInfo(huaxuInfo,
												mActivity.cuid);
							}
							mActivity.dismissLoading();
							huaXuEditListener.setEditResult(huaxuInfo, false);
						}

					});
			this.huaXuBroadcastLogic = new HuaXuBroadcastLogic();

			this.huaXuDetail4SharePactLogic = new HuaXuDetail4SharePactLogic(
					mActivity.getMainLooper(),
					new HuaXuDetail4SharePactListener() {

						@Override
						public void onSuccess(JSONObject ACT) {
							// The ACT object is rebuilt into a record, and its template content is
							// parsed into ExtrasInfo, before the listener is told.
							MatterHuaXuInfo matterHuaXuInfo = MatterHuaXuInfo
									.creator(ACT);

							ExtrasInfo extInfo = ExtrasInfo
									.creator(matterHuaXuInfo.getTmplct());
							huaXuEditListener.onSynchronous(matterHuaXuInfo,
									extInfo);
							mActivity.wmBarDisloading();
						}

						@Override
						public void onError(int errorCode) {
							// record gone on the server: report it as deleted
							if (ResponseCode.DefaultValue.isDeleteAll(errorCode)) {
								MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();

								ExtrasInfo extInfo = ExtrasInfo
										.creator(matterHuaXuInfo.getTmplct());
								matterHuaXuInfo.setState(2);
								huaXuEditListener.onSynchronous(
										matterHuaXuInfo, extInfo);
							}
							// Error codes other than the delete case reach no listener call; only
							// the bar's loading indicator is cleared.
							mActivity.wmBarDisloading();
						}
					});

		}

		public void setEditResult(MatterHuaXuInfo huaxuInfo, boolean isSuccess) {
			// The broadcast goes out only on success, but the activity is finished with RESULT_OK
			// either way, with isCreate false marking an edit.
			if (isSuccess) {
				huaXuBroadcastLogic.broadcastHuaXu(huaxuInfo.getMatterInfo()
						.getId(), huaxuInfo.getId(), mActivity.cuid, false);
			}
			this.setActsResult(huaxuInfo, false);
		}

		public void setActsResult(MatterHuaXuInfo huaxuInfo, boolean isCreate) {
			// Whoever reads this result must use the keys "huaxuInfo" and "isCreate"; the activity
			// finishes right after setting it.
			Bundle bundle = new Bundle();
			bundle.putSerializable("huaxuInfo", huaxuInfo);
			bundle.putBoolean("isCreate", isCreate);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		public void synchronHuaXuInfo(final MatterHuaXuInfo matterHuaXuInfo) {
			// The detail request waits 200 ms and uses the record's matter id and its own id, with
			// the current session and user.
			this.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {

				@Override
				public void delayDo(long delayMillis) {
					huaXuDetail4SharePactLogic.requestDetail(matterHuaXuInfo
							.getMatterInfo().getId(), matterHuaXuInfo.getId(),
							WeiMiApplication.getSessionId(), mActivity.cuid);
				}
			}, 200L);
		}

		public void doPostData(final MatterHuaXuInfo matterHuaXuInfo,
				final ExtrasInfo extInfo, final String cmptId,
				final String cmptCnt) {
			// The work is posted to mHandler rather than run inline, and showLoading comes first
			// because both modify callbacks dismiss the loading.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mActivity.showLoading();
					matterHuaXuInfo.setTmplId(cmptId);
					JSONObject json = extInfo.getJson(cmptCnt);
					matterHuaXuInfo.setTmplct(json.toString());
					Calendar calendar = Calendar.getInstance();
					// The timestamp becomes the current moment with the year lowered by two, e.g.
					// year value Y becomes Y-2 with month, day and time unchanged; 29 February
					// rolls over to 1 March under Calendar's default lenient mode.
					calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 2);
					String stm = Timer.getTimeStamp2(calendar
							.getTimeInMillis());
					matterHuaXuInfo.setTimestamp(stm);
					matterHuaXuInfo.setCreator(mActivity.currentUserInfo
							.creatorCreatInfo());
					huaXuModifyPactLogic.modifyHuaXu(
							WeiMiApplication.getSessionId(), matterHuaXuInfo);
				}
			});
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

		}

	}

	/**
	 * Implemented by the screen: setEditResult receives each modify outcome, and onSynchronous
	 * receives each record refreshed or deleted by the detail request.
	 */
	public interface HuaXuEditorListener {

		public void setEditResult(MatterHuaXuInfo huaxuInfo, boolean isSuccess);

		public void onSynchronous(MatterHuaXuInfo huaxuInfo, ExtrasInfo extInfo);

	}

}
