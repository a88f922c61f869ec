/*
 * Shows a scrollable list of entries rendered inside a WebView, which sits in a pull-to-refresh
 * scroll view, with loading from a local database and from the server. HuaXuLogic.initUI builds
 * the views and loads the page template. When the page finishes loading, queryAllLocal reads the
 * database and setActs pushes the rows into the page, then an automatic refresh is scheduled. A
 * pull-to-refresh calls pullRefresh, whose server reply is written to the database before the list
 * is read again. The logic carries shared state across these steps: the last timestamp, the seen
 * ids and images, the session and the shown count.
 */
package com.drarazo.weimi.matter.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.XScrollView;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.calrelor.sptas.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.json.JSONArray;

@SuppressLint({ "InflateParams" })
public interface V2HuaXuMaster extends WMActyMaster {

	// Launcher that passes the HuaXu activity class to its parent.
	class HuaXuGo extends WMActyMaster.WMActyGo {

		public HuaXuGo(WeiMiActivity t) {
			super(t, HuaXu.class);
		}

	}
	
	class HuaXuViewHolder extends WMActyMaster.WMActyViewHolder {
		
		private DisplayMetrics _dm = new DisplayMetrics();
		XScrollView mScrollView;
		private WebView mWebView;
		private LinearLayout webview_extends;
		private TextView no_has_huaxu;

		HuaXuLogic huaXuLogic;
		private FrameLayout cmt_bar_master;
		
		public HuaXuViewHolder(WeiMiActivity t) {
			super(t);
			// Fills _dm with the default display's metrics once, at construction.
			mT.getWindowManager().getDefaultDisplay().getMetrics(_dm);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public void initUI(final BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			this.huaXuLogic = (HuaXuLogic) logic;
			View detail_ex = mT.getLayoutInflater().inflate(R.layout.wm_matter_huaxu_ex, null);
			// The WebView is built with the application context and placed in the inflated layout,
			// which becomes the scroll view's content below.
			mWebView = new WebView(mT.getApplicationContext());
		
			webview_extends = (LinearLayout) detail_ex.findViewById(R.id.webview_extends);
			webview_extends.addView(mWebView);
			
			// Looked up in the activity's own layout, not in detail_ex.
			no_has_huaxu = (TextView) mT.findViewById(R.id.no_has_huaxu);
			
			mScrollView = (XScrollView) mT.findViewById(R.id.scroll_view);
			mScrollView.setPullRefreshEnable(true);
			mScrollView.setPullLoadEnable(true);
			mScrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {

				@Override
				public void onRefresh() {
					huaXuLogic.pullRefresh();
				}

				@Override
				public void onLoadMore() {
					// Passes the timestamp of the last loaded row so the next page continues after
					// it.
					huaXuLogic.onLoadMoreData(huaXuLogic.timestamp);
				}

				@Override
				public void onScrollChanged() {
					
					// The session id is filled in lazily on the first scroll that finds it empty.
					if( StringUtils.isEmpty( huaXuLogic.session )){
						huaXuLogic.session =  WeiMiApplication.getSessionId();
					}
					
					// The flag throttles image loading: the first scroll schedules loadImages 1000
					// ms later, and scrolls before that run are ignored because the flag is only
					// cleared inside the delayed task.
					if (!huaXuLogic.onSetImages) {
						huaXuLogic.onSetImages = true;
						huaXuLogic.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
							@Override
							public void delayDo(long delayMillis) {
								huaXuLogic.matterTmplJsLogic.loadImages( huaXuLogic.firstMimes  , huaXuLogic.session);
								huaXuLogic.onSetImages = false;
							}
						}, 1000);

					}
				}
			});

			mScrollView.setView(detail_ex);

			mScrollView.setOnMotionEventListener(new XScrollView.OnMotionEventListener() {

				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					// While the web content is in selection mode, touches are not consumed, so
					// scrolling does not fight text selection.
					return huaXuLogic.matterTmplJsLogic.isInSelectionMode() ? false : mScrollView.superOnTouchEvent(ev);
				}

			});
			
			cmt_bar_master = (FrameLayout) mT.findViewById(R.id.cmt_bar_master);
			// The logic is the touch listener, so touching the comment bar area goes through
			// HuaXuLogic.onTouch.
			cmt_bar_master.setOnTouchListener(huaXuLogic);
			
		}
		
		  void onDestroy() {
			// The WebView is detached from its container before it is destroyed.
			webview_extends.removeAllViews();
			mWebView.removeAllViews();
			mWebView.destroyDrawingCache();
			mWebView.destroy();
		}

	}
	
	class HuaXuLogic extends WMActyMaster.WMActyLogic<HuaXuViewHolder> implements 
	 MatterTmplJsMaster,MatterHuaXuCmtsOptMaster,HuaXuNewCmtsPactMaster,MatterHuaXuOptMaster {
		
	    /**
	     * Timestamp of the last row from an ALL or DOWN load; it stays empty until a load returns
	     * rows.
	     */
	    String timestamp = "";
	    boolean onSetImages = false;
	    /**
	     * Both sets are handed to getWebData on every load and accumulate across loads; actIds
	     * also builds the server request in pullRefresh.
	     */
	    Set<String> actIds = new HashSet<String>();
	    Set<FileInfo> firstMimes = new HashSet<FileInfo>();
	    String session = ""; 

	    MatterTmplJsLogic matterTmplJsLogic =
			  new MatterTmplJsLogic(mActivity);
	    
	    private MatterHuaXuOptLogic matterHuaXuOptLogic = 
	    		new MatterHuaXuOptLogic(mActivity);
	    
	    /**
	     * Number of rows currently shown. It is reset by ALL loads and grown by DOWN loads.
	     */
	    private int settedPageSize = 20;
	    
		HuaXuNewCmtsPactLogic matterHuaXuNewCmtsPactLogic = new HuaXuNewCmtsPactLogic(mActivity.getMainLooper(), new HuaXuNewCmtsPactListener(){

			@Override
			public void onSuccess(int status,JSONArray RPACTS) {
				// New comments are stored locally first, so the reload of the first 20 rows that
				// follows already includes them.
				HuaXuAssembleHolder.getInstance().updateRPACTSCmts(RPACTS, mActivity.cuid);
				queryAllLocal(false,20);
			}

			@Override
			public void onError(int errorCode) {;
			}
		});
		
		private MatterHuaXuCmtsOptLogic matterHuaXuCmtsOptLogic =  new MatterHuaXuCmtsOptLogic(mActivity, new MatterHuaXuCmtsOptListener(){
			@Override
			public MatterTmplJsLogic getMatterTmplJsLogic() {
				return matterTmplJsLogic;
			}
		}); 
		
		public HuaXuLogic(WeiMiActivity t) {
			super(t, new HuaXuViewHolder(t));
		}
		
		/**
		 * Example: an ALL load of 20 rows sets settedPageSize to 20 and timestamp to row 20's
		 * value. A following DOWN load of 5 rows raises it to 25 and moves timestamp to the new
		 * last row. Other refresh types change neither value.
		 */
		private void setActs(RefreshType refresh ,List<MatterHuaXuInfo> result){
			if (refresh.ordinal() == RefreshType.DOWN.ordinal() || refresh.ordinal() == RefreshType.ALL.ordinal()) {
				if (result.size() > 0) {
					timestamp = result.get(result.size() - 1).getTimestamp();
				}
			}
			
			if(refresh.ordinal() == RefreshType.ALL.ordinal()){
				settedPageSize = result.size();
			}else if(refresh.ordinal() == RefreshType.DOWN.ordinal()){
				settedPageSize += result.size();
			}

			matterTmplJsLogic.setActsToFont(refresh.dir ,MatterHuaXuInfo.getWebData(result, actIds, firstMimes));
			
			// Loading indicators are dismissed through the handler rather than directly from this
			// method.
			mHandlerPost(new BuActyListener.PostDoListener(){
				@Override
				public void post() {
					mActivity.dismissLoading();
					mActivity.wmBarDisloading();
				}
			});

			// The empty placeholder appears only when a full reload finds no rows; an empty
			// load-more leaves it hidden.
			if (refresh.ordinal() == RefreshType.ALL.ordinal() && result.size() == 0) {
				mViewHolder.no_has_huaxu.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.no_has_huaxu.setVisibility(View.GONE);
			}

			// Passes true only when a load-more returned nothing, marking the end of the list.
			mViewHolder.mScrollView.onRefreshComplete(refresh.ordinal() == RefreshType.DOWN.ordinal() && result.size() == 0);
		}

		/**
		 * Reads the first pageSize rows for the current user. When called from page completion, it
		 * also starts a server refresh.
		 */
		final void queryAllLocal(boolean onPageFinished ,int pageSize) {
			List<MatterHuaXuInfo> result = HuaXuAssembleHolder.getInstance().queryAll(mActivity.cuid , pageSize + "", true);
			setActs(RefreshType.ALL, result);
			if(onPageFinished){
				autoRefreshFromWeb();
			}
		}

		final void onLoadMoreData(String timestamp) {
			// Load-more always asks the database for the next 20 rows after timestamp.
			List<MatterHuaXuInfo> result = HuaXuAssembleHolder.getInstance().queryNext(mActivity.cuid , timestamp, "20",  true);
			setActs(RefreshType.DOWN,result);
		}
		
		@Override
		public void onClick(View v) {
			matterHuaXuCmtsOptLogic.onClick(v);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
		
			mViewHolder.initUI(this,savedInstanceState, params);
			matterTmplJsLogic.initUI(mViewHolder.mWebView);
			matterHuaXuCmtsOptLogic.initUI(savedInstanceState, params);
			
			// The listener is registered before loadHuaXuContent, so the first database query
			// waits for the page template to finish.
			matterTmplJsLogic.setContentLoadedListener(new ContentLoadedListener(){
				@Override
				public void onPageFinished(boolean isPaser) {
					mHandlerPost(new BuActyListener.PostDoListener(){
						@Override
						public void post() {
							queryAllLocal(true , 20); //加载数据库数据
						}
					});
				  }
			}); 
			mActivity.wmBarLoading();
			matterTmplJsLogic.loadHuaXuContent();
			
			matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(matterHuaXuCmtsOptLogic,matterHuaXuOptLogic,mActivity.cuid) {

				@Override
				public void refreshActsList(String dir, String timestamp) {
				}

				@Override
				public void matterComeFrom(String matId,String actId) {
					MatterInfo eventInfo = new MatterInfo(matId);
	          		new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(eventInfo);
				}
			});
		}
		
		/**
		 * After 200 ms, requests new comments for the ids gathered in actIds; the result comes
		 * back through the onSuccess callback above.
		 */
		final void pullRefresh() {

			this.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					matterHuaXuNewCmtsPactLogic.requestNewComments(WeiMiApplication.getSessionId(),
							mActivity.cuid , HuaXuAssembleHolder.getInstance().getREQACTS( actIds, mActivity.cuid ));
						
				}
			}, 200);
			
		}
		
		private void autoRefreshFromWeb(){
			// Shows the bar loading state and, 1.5 s later, starts the scroll view's automatic
			// refresh.
			mActivity.wmBarLoading();
			this.mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					mViewHolder.mScrollView.autoRefresh(false);
				}
			}, 1500);
			
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch handled here first closes an open reply box.
			if( matterHuaXuCmtsOptLogic.isShowing() ){
				matterHuaXuCmtsOptLogic.forceHideReply();
			}
			return super.onTouch(v, event);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			this.matterTmplJsLogic.onActivityResult(requestCode, resultCode, data);
			// With RESULT_OK, reloads using settedPageSize, so a list grown to 25 rows by
			// load-more still shows 25 rows.
			if(requestCode == 3874){
			   //获得刷新
				if( resultCode  == Activity.RESULT_OK ){
					queryAllLocal(false,this.settedPageSize) ;
				}
			}else if(requestCode == 3872){
				if( resultCode  == Activity.RESULT_OK ){
					// Reads the returned entry and merges its comments. A newly created entry
					// triggers a server refresh; otherwise only that entry is replaced in the page
					// through its JSON.
					MatterHuaXuInfo huaXuInfo = (MatterHuaXuInfo) data.getExtras().getSerializable("huaxuInfo");
					huaXuInfo  = HuaXuInfoHolder.appendCmts( huaXuInfo ) ;
					if( data.getExtras().containsKey("isCreate") && data.getExtras().getBoolean("isCreate")){
						pullRefresh();
					}else{
						matterTmplJsLogic.replaceAct(huaXuInfo.getJson().toString());
					}
				}
			}
		}
		@Override
		protected void onDestroy() {
			// Helpers are torn down before the view holder destroys the WebView they use.
			matterHuaXuCmtsOptLogic.onDestroy();
			matterTmplJsLogic.onDestroy();
			mViewHolder.onDestroy();
		}
	}

}
