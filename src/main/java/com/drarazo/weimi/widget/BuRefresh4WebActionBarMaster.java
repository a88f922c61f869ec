/*
 * Connects a pull-to-refresh view to a WebView and an action-bar progress indicator. initUI takes
 * the three views from the listener's ExtendView, configures the refresh view and registers this
 * logic as its listener. The callbacks then report top only when the WebView is scrolled to zero,
 * never report bottom, and pass refreshData on to onRefreshData. startScroll and dismiss show and
 * hide the progress bar after a 300 ms delay. initUI must run first because the callbacks read
 * holder fields it sets.
 */
package com.drarazo.weimi.widget;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.drarazo.weimi.app.WeiMiActivity;

import org.bu.android.app.UILogic;

public interface BuRefresh4WebActionBarMaster {

	class BuRefresh4WebActionBarLogic extends
			UILogic<WeiMiActivity, BuRefresh4WebActionBarViewHolder>
			implements BuRefreshView.PullDownViewListener {

		private BuRefresh4WebActionBarListener refresh4WebListener;
		private Handler	handler;

		public BuRefresh4WebActionBarLogic(WeiMiActivity t) {
			super(t, new BuRefresh4WebActionBarViewHolder());
			// With no Looper given, the Handler binds to the constructing thread's looper, so this
			// must be built on a thread that has one. It is used only for postDelayed.
			handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					return false;
				}
			});
		}

		public void initUI(BuRefresh4WebActionBarListener refresh4WebListener) {
			this.refresh4WebListener = refresh4WebListener;
			// The listener and its ExtendView must be non-null, or this throws.
			mViewHolder.buRefreshView = refresh4WebListener.getExtendView().refreshView;
			mViewHolder.buRefreshView.setTopViewInitialize(true);
			mViewHolder.buRefreshView.setCloseTopAllowRefersh(false);
			mViewHolder.buRefreshView.setHasbottomViewWithoutscroll(false);
			mViewHolder.buRefreshView.setPullDownViewListener(this);
			mViewHolder.webView = refresh4WebListener.getExtendView().webView;
			
			mViewHolder.circleprogress = refresh4WebListener.getExtendView().circleprogress;
		}

		@Override
		public boolean isListViewToBottom() {
			// The bottom is never reported, so pulling from the bottom never applies.
			return false;
		}

		@Override
		public boolean isListViewToTop() {
			// A missing WebView counts as not at the top.
			return mViewHolder.webView != null ? mViewHolder.webView.getScrollY() == 0 : false ;
		}

		@Override
		public void refreshData() {
			// Before initUI there is no listener, so a refresh request is ignored.
			if (refresh4WebListener != null)
				refresh4WebListener.onRefreshData();
		}

		public void dismiss() {
			stopAnim();
		}
		
		@Override
		public void startScroll() {
			startAnim();
		}

		private void startAnim() {
			// Show and hide use the same 300 ms delay, so they run in posting order, and a dismiss
			// right after startScroll still ends hidden.
			handler.postDelayed(new Runnable(){
    			@Override
    			public void run() {
    				mViewHolder.circleprogress.showProgressBar(true);
    			}}, 300);
		}

		private void stopAnim() {
			handler.postDelayed(new Runnable(){
    			@Override
    			public void run() {
    				mViewHolder.circleprogress.showProgressBar(false);
    			}}, 300);
		}
	}

	 
	class BuRefresh4WebActionBarViewHolder {

		WebView webView;
		BuRefreshView buRefreshView;
		WeiMiActionBar circleprogress;
		 
	}

	interface BuRefresh4WebActionBarListener {
		public ExtendView getExtendView();
		public void onRefreshData() ;
	}

	/**
	 * Carries the three views that initUI copies into the holder.
	 */
	class ExtendView{
		public BuRefreshView refreshView;
		public WebView webView;
		public WeiMiActionBar circleprogress;
		public ExtendView(BuRefreshView refreshView , WebView  webView, WeiMiActionBar circleprogress){
			this.refreshView = refreshView;
			this.webView = webView;
			this.circleprogress = circleprogress;
		}
	}
}
