/*
 * Holds the logic, view holder and launcher for the annex creation screen. The creator starts
 * MatterAnnexCreate with a component under "huaXuCmptInfo". The logic binds a WebView to
 * MatterTmplJsLogic and loads that component a second after setup. For the stroke component it
 * opens a stroke editor from the page and pushes the stroke content back to the page when a load
 * finishes. On send, the page is validated and the template id and content go back to the caller
 * as a MatterHuaXuInfo under "huaxuInfo", and then the screen finishes.
 */
package com.drarazo.weimi.matter.annex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public interface MatterAnnexCreateMaster {

	public static class MatterAnnexCreateLogic extends UILogic<WeiMiActivity, MatterAnnexCreateViewHolder>
			implements IUI, MatterTmplJsMaster {

		final static String TAG = MatterAnnexCreateLogic.class.getName();

		/**
		 * Replaced in initUI when a component is passed; otherwise this default instance is the
		 * one loaded.
		 */
		HuaXuCmptInfo huaXuCmptInfo = new HuaXuCmptInfo();

		/**
		 * Template id and content of the current component. cmptId is set by loadHuaXuCmpt and by
		 * a successful send; cmptCnt is set by a stroke result or by a successful send.
		 */
		String cmptId = "0";
		String cmptCnt = "";

		private MatterTmplJsLogic matterTmplJsLogic;

		public MatterAnnexCreateLogic(WeiMiActivity t) {
			super(t, new MatterAnnexCreateViewHolder());
			matterTmplJsLogic = new MatterTmplJsLogic(
					mActivity);
		}

		/**
		 * Closes the screen with RESULT_OK, and the caller finds the result under the "huaxuInfo"
		 * extra.
		 */
		final void setActsResult(MatterHuaXuInfo huaxuInfo) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("huaxuInfo", huaxuInfo);
			Intent mIntent = new Intent();
			mIntent.putExtras(mBundle);
			mActivity.setResult(Activity.RESULT_OK, mIntent);
			mActivity.finish();

		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// An empty params array or a value of another type throws here, and the exception is
			// swallowed, so the default component stays.
			try {
				if (params[0] != null) {
					huaXuCmptInfo = (HuaXuCmptInfo) params[0];
				}
			} catch (Exception e) {

			}
			mViewHolder._webview = (WebView) mActivity
					.findViewById(R.id._webview);

			mViewHolder._webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the touch unconsumed, so the WebView still handles it
					// as usual.
					return false;
				}
			});

			matterTmplJsLogic
					.setContentLoadedListener(new ContentLoadedListener() {

						@Override
						public void onPageFinished(boolean isPaser) {
							onPageInitFinished();
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							// Puts the page's title in the action bar only when the page supplies
							// one.
							if (!StringUtils.isEmpty(view.getTitle())) {
								mActivity.getWmActionBar()
										.setTitle(view.getTitle());
							}

						}
					});
			matterTmplJsLogic.initUI(mViewHolder._webview);
			// The field is read when the delay fires, after initUI has already stored any passed
			// component.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					loadHuaXuCmpt(huaXuCmptInfo);
				}
			}, 1000);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return super.onTouch(v, event);
		}

		protected void send() {
			matterTmplJsLogic.validateBis(new ValidateBisListener() {

				@Override
				public void onSuccess(JSONObject json) {
					try {
						// If either key is missing, the exception is swallowed and the earlier
						// cmptId or cmptCnt is sent instead.
						cmptId = json.getString("ACTTMPLID");
						cmptCnt = json.getString("ACTTMPLCT");
					} catch (JSONException e) {
					}
					MatterHuaXuInfo huaxuInfo = new MatterHuaXuInfo();
					huaxuInfo.setTmplId(cmptId);
					ExtrasInfo extInfo = new ExtrasInfo();
					huaxuInfo.setTmplct(extInfo.getJson(cmptCnt).toString());
					setActsResult(huaxuInfo);
				}

				@Override
				public void onError(String msg) {
					// A validation failure is only logged, and the screen stays open.
					WeiMiLog.e(TAG, msg + "....");
				}
			});

		}

		final void loadHuaXuCmpt(HuaXuCmptInfo huaXuCmptInfo) {
			cmptId = huaXuCmptInfo.getId();
			matterTmplJsLogic.loadHuaXuCmptContent(true, true, huaXuCmptInfo,
					false);
			matterTmplJsLogic
					.builderHuaXuJsInterface(new HuaXuJsInterface() {
						@Override
						public void browseActObj(String MATID, String ACTID,
								String ACTTMPLID) {
							// Only the stroke component opens an editor, which the stroke creator
							// starts with the current time and an empty JSON object; other
							// template ids are ignored.
							if (HuaXuCmptInfo.getStrokeCmpt().getId()
									.equals(ACTTMPLID)) {
								long START_TM = System.currentTimeMillis();
								JSONObject jsonObject = new JSONObject();
								new StrokeMaster.StrokeCreator(mActivity)
										.toCreator(START_TM, jsonObject);
							}

						}
					});
		}

		final void onPageInitFinished() {
			// Runs on every finished page load but acts only for the stroke component. It sends
			// the page a one-entry list of the current id and content with an ALL refresh, and
			// both sets start empty for getWebData.
			if (!StringUtils.isEmpty(cmptId)
					&& cmptId.equals(HuaXuCmptInfo.getStrokeCmpt().getId())) {
				List<MatterHuaXuInfo> result = new ArrayList<MatterHuaXuInfo>();
				Set<String> actIds = new HashSet<String>();
				Set<FileInfo> firstMimes = new HashSet<FileInfo>();
				MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();
				huaXuInfo.setTmplId(cmptId);
				huaXuInfo.setTmplct(cmptCnt);
				result.add(huaXuInfo);
				matterTmplJsLogic
						.setActsToFont(
								RefreshType.ALL.dir,
								MatterHuaXuInfo.getWebData(result, actIds,
										firstMimes));
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// The JS logic sees every result first. After that, a successful stroke result takes
			// the new content from the application-level store and reloads the stroke component,
			// so the next page load shows it.
			matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);
			if (requestCode == StrokeMaster.StrokeCreator.TO_STROKE) {
				if (resultCode == Activity.RESULT_OK) {
					cmptCnt = WeiMiApplication.getCmptCnt().getString("cmptCnt");
					loadHuaXuCmpt(HuaXuCmptInfo.getStrokeCmpt());
				}
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	}

	public static class MatterAnnexCreateViewHolder {
		/**
		 * Assigned in initUI from R.id._webview, and null before that.
		 */
		WebView _webview;
	}

	public static class MatterAnnexCreateCreator extends WeiMiActyCreator {

		public MatterAnnexCreateCreator(WeiMiActivity t) {
			super(t, MatterAnnexCreate.class);
		}

		/**
		 * This key matches the one MatterAnnexCreate.onCreate reads.
		 */
		public void creator(HuaXuCmptInfo huaXuCmptInfo) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("huaXuCmptInfo", huaXuCmptInfo);
			toCreator(mBundle, 3872);
		}

	}

}
