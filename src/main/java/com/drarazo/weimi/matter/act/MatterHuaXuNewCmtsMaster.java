/*
 * Shows, in a WebView, the huaxu items that are cached as having new comments, and routes the
 * page's actions to the comment-option and huaxu-option logic. initUI binds the web view and the
 * comment bar, registers a page-finished listener and then loads the page. When loading finishes,
 * queryAllLocal runs on the handler, resolves each MATTER_HAS_NEW_COMMENTS cache row of the
 * current user into a MatterHuaXuInfo and pushes the list to the page through setActs. onDestroy
 * clears those cache rows. MatterHuaXuNewCmtsGo starts the screen with the item stored under the
 * "huaXuInfo" key.
 */
package com.drarazo.weimi.matter.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;

public interface MatterHuaXuNewCmtsMaster extends WMActyMaster {

	static class MatterHuaXuNewCmtsViewHolder extends WMActyViewHolder {

		private WebView mWebView;
		private FrameLayout cmt_bar_master;

		public MatterHuaXuNewCmtsViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {

		}

	}

	static class MatterHuaXuNewCmtsLogic extends
			WMActyLogic<MatterHuaXuNewCmtsViewHolder> implements
			MatterTmplJsMaster, MatterHuaXuCmtsOptMaster, MatterHuaXuOptMaster {

		/**
		 * The constructor replaces this default; queryAllLocal shows this item alone when the user
		 * has no cache rows.
		 */
		private MatterHuaXuInfo huaXuInfo = new MatterHuaXuInfo();

		private MatterHuaXuOptMaster.MatterHuaXuOptLogic matterHuaXuOptLogic;

		public MatterHuaXuNewCmtsLogic(WeiMiActivity t, MatterHuaXuInfo huaXuInfo) {
			super(t, new MatterHuaXuNewCmtsViewHolder(t));

			this.huaXuInfo = huaXuInfo;
			matterTmplJsLogic = new MatterTmplJsMaster.MatterTmplJsLogic(
					mActivity);
			matterHuaXuOptLogic = new MatterHuaXuOptMaster.MatterHuaXuOptLogic(
					mActivity);
			huaxuCmtsOptLogic = new MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptLogic(
					mActivity,
					new MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptListener() {

						@Override
						public MatterTmplJsLogic getMatterTmplJsLogic() {
							return matterTmplJsLogic;
						}

					});
		}

		MatterTmplJsMaster.MatterTmplJsLogic matterTmplJsLogic;
		private MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptLogic huaxuCmtsOptLogic;

		/**
		 * Converts the list to web data and sends it to the page in refresh.dir, then posts to the
		 * handler to hide both loading indicators, including the bar indicator that initUI turns
		 * on.
		 */
		private void setActs(final MatterTmplJsMaster.RefreshType refresh,
				final List<MatterHuaXuInfo> result) {

			matterTmplJsLogic.setActsToFont(refresh.dir,
					MatterHuaXuInfo.getWebData(result));

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mActivity.dismissLoading();
					mActivity.wmBarDisloading();
				}
			});

		}

		/**
		 * Each row's body and id are passed to HuaXuAssembleHolder.query in the positions where
		 * browseActObj passes a matter id and an act id.
		 */
		final void queryAllLocal() {

			List<CacheInfo> rst = CacheInfoHolder.queryAll(
					mActivity.cuid,
					CacheType.MATTER_HAS_NEW_COMMENTS);
			List<MatterHuaXuInfo> huaXuInfos = new ArrayList<MatterHuaXuInfo>();

			for (CacheInfo cacheInfo : rst) {
				MatterHuaXuInfo huaXuInfo = HuaXuAssembleHolder.getInstance()
						.query(cacheInfo.getBody(), cacheInfo.getId(),
								mActivity.cuid);
				// Falls back to a lookup by id alone; a row found in neither holder is dropped.
				if (huaXuInfo == null) {
					huaXuInfo = HuaXuInfoHolder.query(cacheInfo.getId());
				}
				if (huaXuInfo != null) {
					huaXuInfos.add(huaXuInfo);
				}
			}
			// The fallback applies only when there are no rows at all, so rows that all fail to
			// resolve leave the list empty. Example: 0 rows and a passed item with data gives a
			// one-item list.
			if (rst.isEmpty() && huaXuInfo.hasData()) {
				huaXuInfos.add(huaXuInfo);
			} 

			// The displayed list is the one queryAllNew returns, not the list assembled above.
			huaXuInfos = HuaXuAssembleHolder.getInstance().queryAllNew(
					huaXuInfos);

			setActs(MatterTmplJsMaster.RefreshType.ALL, huaXuInfos);

		}

		@Override
		public void onClick(View v) {
			huaxuCmtsOptLogic.onClick(v);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.mWebView = (WebView) mActivity
					.findViewById(R.id.common_webview);
			matterTmplJsLogic.initUI(mViewHolder.mWebView);
			huaxuCmtsOptLogic.initUI(savedInstanceState, params);
			mViewHolder.cmt_bar_master = (FrameLayout) mActivity
					.findViewById(R.id.cmt_bar_master);
			mViewHolder.cmt_bar_master.setOnTouchListener(this);
			// queryAllLocal is posted only after the page reports it has finished, so the data
			// reaches a loaded page; the isPaser flag is not read.
			matterTmplJsLogic
					.setContentLoadedListener(new MatterTmplJsMaster.ContentLoadedListener() {

						@Override
						public void onPageFinished(boolean isPaser) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									queryAllLocal();
								}
							});

						}

					});

			// This indicator stays on until setActs hides it.
			mActivity.wmBarLoading();            

			// The finished-loading listener is registered before this load starts.
			matterTmplJsLogic.loadHuaXuNewCmts();
			matterTmplJsLogic.builderHuaXuJsInterface(new HuaXuJsInterface(
					huaxuCmtsOptLogic, matterHuaXuOptLogic,
					mActivity.cuid) {

				@Override
				public void refreshActsList(String dir, String timestamp) {

				}

				// The MatterInfo is built from matId only; actId is not used.
				@Override
				public void matterComeFrom(String matId, String actId) {
					MatterInfo eventInfo = new MatterInfo(matId);
					new MatterDetailMaster.MatterDetailGo(mActivity)
							.watchMatterDetail(eventInfo);
				}

			});

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * A touch on the comment bar first hides an open reply box, then passes the event on to
		 * the base logic.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (huaxuCmtsOptLogic.isShowing()) {
				huaxuCmtsOptLogic.forceHideReply();
			}
			return super.onTouch(v, event);
		}

		@Override
		protected void onDestroy() {
			huaxuCmtsOptLogic.onDestroy();
			// Removes every new-comments cache row of this user, so the next visit starts from an
			// empty cache.
			CacheInfoHolder.deleteAll(CacheType.MATTER_HAS_NEW_COMMENTS,
					mActivity.cuid);
			matterTmplJsLogic.onDestroy();
		}

	}

	public static class MatterHuaXuNewCmtsGo extends
			WMActyMaster.WMActyGo {

		public MatterHuaXuNewCmtsGo(WeiMiActivity t) {
			super(t, MatterHuaXuNewCmts.class);
		}

		public void go(MatterHuaXuInfo matterHuaXuInfo) {
			Bundle bundle = new Bundle();
			// The screen must read the item back under this same key.
			bundle.putSerializable("huaXuInfo", matterHuaXuInfo);
			super.go(bundle);
		}

	}
	
}
