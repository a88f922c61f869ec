/*
 * Launches the HuaXu browser and drives what it shows. HuaXuBrowserGo starts either HuaXuBrowser
 * or, for the stroke template, Stroke, both with request code 3874. HuaXuBrowserLogic reads the
 * item in initUI and loads its content after a 100 ms delay. It then asks the editor logic to sync
 * the item once; the sync callback either hides a deleted item or reloads the content with the
 * fresh data. send validates the title or web component and posts through the editor logic.
 * HuaXuCreateViewHolder places the inflated browser layout inside the activity's scroll view.
 */
package com.drarazo.weimi.matter.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.XScrollView;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.stroke.Stroke;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.app.IUI;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface HuaXuBrowserMaster extends WMActyMaster {
	
	public class HuaXuBrowserGo extends WMActyGo {

		public HuaXuBrowserGo(WeiMiActivity t) {
			super(t, HuaXuBrowser.class);
		}
		
		/**
		 * Same as the two-argument call with the title shown.
		 */
		public void browser(MatterHuaXuInfo huaXuInfo) {
			browser(huaXuInfo,true);
		}
		
		public void browser(MatterHuaXuInfo huaXuInfo,boolean showTitle) {
			Intent intent = new Intent(mActivity, HuaXuBrowser.class);
			Bundle bundle = new Bundle();
			// Stroke items open Stroke instead. The start time comes from START_TM in the item's
			// tmplct when present, otherwise from the matter. Example: tmplct "abc" fails to
			// parse, so the matter's start time is used and "{}" is passed on.
			if(HuaXuCmptInfo.getStrokeCmpt().getId().equals(huaXuInfo.getTmplId())) {
				long START_TM = huaXuInfo.getMatterInfo().getStartTime();
				JSONObject jsonObject = new JSONObject();
				try { jsonObject = new JSONObject(huaXuInfo.getTmplct()); 
					if(jsonObject.has("START_TM")) {
						START_TM = Timer.getTimestampLon(jsonObject.getString("START_TM"));
					}
				} catch (JSONException e) { 
					START_TM = huaXuInfo.getMatterInfo().getStartTime();
					jsonObject = new JSONObject();
				}
				intent = new Intent(mActivity,Stroke.class);
				bundle.putAll(StrokeMaster.StrokeCreator.getExtras(START_TM,false,StrokeMaster.StrokeModel.HUAXUE_EDIT.index,jsonObject.toString()));
			}
			// These extras are added for both targets, so Stroke also receives the item and the
			// title flag.
			bundle.putBoolean("showTitle", showTitle);
			bundle.putSerializable("matterHuaXuInfo", huaXuInfo);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, 3874);
		} 
	}


	@SuppressLint("InflateParams")
	public class HuaXuBrowserLogic extends WMActyLogic<HuaXuCreateViewHolder>
			implements IUI,
			MatterTmplJsMaster,
			MatterHuaXuCmtsOptMaster,
			MatterHuaXuOptMaster,
			HuaXuEditorMaster{
		final static String TAG = HuaXuBrowserLogic.class.getName();
		MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();
		ExtrasInfo  extInfo = new ExtrasInfo();
		/**
		 * These defaults are what doPostData sends unless component validation succeeds and
		 * replaces them.
		 */
		String cmptId = "0";
		String cmptCnt = "";
		private boolean showTitle = true ;
		HuaXuCmptInfo.HuaXuCmptType cmptType = HuaXuCmptInfo.HuaXuCmptType.NULL;
		MatterTmplJsLogic matterTmplJsLogic;
		MatterHuaXuOptLogic matterHuaXuOptLogic;
		HuaXuEditorLogic huaXuEditorLogic;
		MatterHuaXuCmtsOptLogic    matterHuaXuCmtsOptLogic;

		public HuaXuBrowserLogic(WeiMiActivity t,boolean showTitle) {
			super(t, new HuaXuCreateViewHolder(t));
			this.showTitle = showTitle;
			matterTmplJsLogic = new MatterTmplJsLogic(mActivity);
			matterHuaXuOptLogic  = new MatterHuaXuOptLogic(mActivity);
			huaXuEditorLogic = new HuaXuEditorLogic(mActivity,
					new HuaXuEditorListener() {

						@Override
						public void setEditResult(MatterHuaXuInfo huaxuInfo,
								boolean success) {
							huaXuEditorLogic.setEditResult(huaxuInfo, success);
						}

						@Override
						public void onSynchronous(MatterHuaXuInfo huaXuInfo,
								ExtrasInfo _extInfo) {
							// A deleted item shows an error and hides the scroll view. An item
							// with the same id replaces the data and reloads without syncing
							// again. Any other id changes nothing. In every case the loading
							// indicator started in initUI is cleared.
							if(huaXuInfo.isDelete()) {
								matterHuaXuCmtsOptLogic.showError("该花絮已经被删除！");
								mViewHolder.mScrollView.setVisibility(View.GONE);
							}
							else if(huaXuInfo.getId().equals(matterHuaXuInfo.getId())){
								matterHuaXuInfo = huaXuInfo;
								extInfo = _extInfo;
								initHuaxuUI(false);
							}
							mActivity.wmBarDisloading();
						}
					});
			
			matterTmplJsLogic.setContentLoadedListener(new ContentLoadedListener() {
				
				@Override
				public void onPageFinished(boolean isPaser) {
					// For template components, the creator gets the tick and others lose the bar
					// actions, including the send option. The web data is then pushed for every
					// component type.
					if (!cmptType.isDefaultCmpt()) {
						matterTmplJsLogic.initActions(false, false);
						matterTmplJsLogic.initConfig(false, false, mActivity.creator
								.creatorJson4Html5CurrentUser());
						if (matterHuaXuInfo.isCreator(mActivity.cuid)) {
							matterTmplJsLogic.setTick(true);
						} else {
							mActivity.getWmActionBar().removeAllActions();
							matterTmplJsLogic.setTick(false);
						}
					}
					matterTmplJsLogic.setActsToFont("all", matterHuaXuInfo.getWebData());
				}
				
				@Override
				public void onPageStarted(WebView webView, String url,
						Bitmap favicon) {
					super.onPageStarted(webView, url, favicon);
					// A non-empty page title replaces the bar title.
					if(!StringUtils.isEmpty(webView.getTitle())) {
						mActivity.getWmActionBar().setTitle(webView.getTitle());
					}
				}
			});
			
			matterHuaXuCmtsOptLogic = new MatterHuaXuCmtsOptLogic(mActivity,
					new MatterHuaXuCmtsOptListener() {
						
						@Override
						public MatterTmplJsLogic getMatterTmplJsLogic() {
							return matterTmplJsLogic;
						}
					});
		}
 
		@Override
		public void onClick(View v) { matterHuaXuCmtsOptLogic.onClick(v); }
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// A cast failure or empty params leaves the default empty item in place.
			try {
				matterHuaXuInfo = (MatterHuaXuInfo) params[0]; 
			} catch (Exception e){}
			// cmptType is set here because the delayed load and onPageFinished both branch on it.
			cmptType = HuaXuCmptInfo.HuaXuCmptType.valueBy(matterHuaXuInfo.getTmplId());
			// The view holder must create the web view before the JS logic is given it.
			mViewHolder.initUI(this, savedInstanceState, params);
			matterTmplJsLogic.initUI(mViewHolder._webview);
			matterHuaXuCmtsOptLogic.initUI(savedInstanceState, params);
			mActivity.wmBarLoading();
			initHuaxuUI(true);
			// Hiding applies only when showTitle is false; for default components the delayed load
			// hides the title anyway.
			if(!showTitle) {
				mViewHolder._title.setVisibility(View.GONE);
			}
			mViewHolder._title.setText(matterHuaXuInfo.getHuaXuContent());
		}
		
		final void initHuaxuUI(final boolean isFirst) {
			// Runs 100 ms later. extInfo is rebuilt from tmplct on every call. Template components
			// load their component page, while default ones load plain content with a JS
			// interface. Syncing only when isFirst keeps the reload from onSynchronous from
			// triggering another sync.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					extInfo = ExtrasInfo.creator(matterHuaXuInfo.getTmplct());
					if(!cmptType.isDefaultCmpt()){
						matterTmplJsLogic.loadHuaXuCmptContent(false, false, new HuaXuCmptInfo(matterHuaXuInfo.getTmplId()), false);
					}else{
						mViewHolder._title.setVisibility(View.GONE);
						matterTmplJsLogic.loadHuaXuContent();
						matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(
								matterHuaXuCmtsOptLogic, matterHuaXuOptLogic, mActivity.cuid) {

							@Override
							public void matterComeFrom(String matId, String actId) {
								MatterInfo eventInfo = new MatterInfo(matId);
								new MatterDetailMaster.MatterDetailGo(HuaXuBrowserLogic.this.mActivity).watchMatterDetail(eventInfo);
							}
							 
							@Override
							public void refreshActsList(String dir, String timestamp) {
							
							}
						});
					}
					if(isFirst){
						huaXuEditorLogic.synchronHuaXuInfo(matterHuaXuInfo);//同步一次
					}
				}
			}, 100);
		}
		
		/**
		 * Valid when the trimmed title text is non-empty or the web view is visible. Example:
		 * title "  " with the web view gone gives false, and send does nothing.
		 */
		private boolean isValidated() {
			if(mViewHolder._title == null) return false;
			boolean hasTitle = mViewHolder._title.getText().toString().trim().length() > 0; 
			boolean hasCmpt = mViewHolder._webview.getVisibility() == View.VISIBLE; 
			return hasTitle || hasCmpt;
		}
		
		protected void send() {
			if (isValidated()) {
				boolean hasCmpt = mViewHolder._webview.getVisibility() == View.VISIBLE;
				// With a visible component, posting waits for JS validation. onError posts
				// nothing. If ACTTMPLID or ACTTMPLCT is missing, the earlier cmptId or cmptCnt is
				// kept.
				if(hasCmpt){
					matterTmplJsLogic.validateBis(new ValidateBisListener() {

						@Override
						public void onSuccess(JSONObject json) {
							try{
								cmptId = json.getString("ACTTMPLID");
								cmptCnt = json.getString("ACTTMPLCT");
							}catch(JSONException e){}
							doPostData();
						}

						@Override
						public void onError(String msg) { }
					});
				}else{
					// Without a component, the post uses the current cmptId and cmptCnt, "0" and
					// "" unless an earlier validation set them.
					doPostData();
				}
			}
		}
		
		
		final void doPostData() {
			huaXuEditorLogic.doPostData(matterHuaXuInfo, extInfo, cmptId, cmptCnt);
		}
		
 
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
		}
		
		@Override
		protected void onDestroy() {
			// Tears down the comments logic, the JS logic and the view holder in that order.
			matterHuaXuCmtsOptLogic.onDestroy();
			matterTmplJsLogic.onDestroy();
			mViewHolder.onDestroy();
		}

	}

	/**
	 * Holds the browser's title, web view and scroll view, which is configured with pull refresh
	 * and pull load off.
	 */
	class HuaXuCreateViewHolder extends WMActyViewHolder {
		TextView _title;
		private WebView _webview;
		XScrollView mScrollView;
		
		public HuaXuCreateViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		@SuppressLint("InflateParams")
		public void initUI(BuMaster.BuLogic<?,?> logic, Bundle savedInstanceState, Object... params) {
			View rootView = mT.getLayoutInflater().inflate(R.layout.wm_huaxu_browser_ex, null);
			// The scroll view comes from the activity's own layout, while the title and web view
			// come from the inflated root. The activity layout must be set before this runs.
			mScrollView = (XScrollView) mT.findViewById(R.id.scroll_view);
	        mScrollView.setPullRefreshEnable(false);
	        mScrollView.setPullLoadEnable(false);
	        mScrollView.setIXScrollViewListener(null);
	        mScrollView.setView(rootView);
			_title = (TextView) rootView.findViewById(R.id._title);
			_webview = (WebView) rootView.findViewById(R.id._webview);
		}

		void onDestroy() {
			
		}
	}

}
