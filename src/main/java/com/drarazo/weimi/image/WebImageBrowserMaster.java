/*
 * Shows an image in a WebView by loading the bundled page image_web_browser.html and exposing a
 * JSInterface named "imageBrowser". Through it the page receives the image url as a script and can
 * close the activity. initUI reads the url, may swap it for a cached local copy, binds the views
 * and calls loadDetail. When loading reaches 100 percent, the page's init() is invoked, and a
 * click on the error view reruns loadDetail.
 */
package com.drarazo.weimi.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.WebViewExHolder;
import com.drarazo.weimi.misc.WebViewHolder;
import com.calrelor.sptas.R;

import java.io.File;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;

public interface WebImageBrowserMaster {
	
	@SuppressLint("JavascriptInterface")
	public static class WebImageBrowserLogic extends UILogic<WeiMiActivity, WebImageBrowserViewHolder>  implements IUI {
		
		final String TAG = WebImageBrowserLogic.class.getName();
		
		private String url = "";
		private boolean finish = false;
		
		/**
		 * finish is passed on to JSInterface and decides whether the page may close the activity.
		 */
		public WebImageBrowserLogic(WeiMiActivity t,boolean finish) {
			super(t, new WebImageBrowserViewHolder());
			this.finish = finish;
		}

		@Override
		public void onClick(View v) {	
			if(v.getId() == mViewHolder.common_error.getId()){
				loadDetail();
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			Bundle bundle = new Bundle();
			// If params is empty or its first item is not a Bundle, the empty Bundle stays and url
			// becomes null.
			try {
				bundle  = (Bundle) params[0];
			} catch (Exception e) {}
			
			url = bundle.getString("url");
			
			if(bundle.containsKey("isLocal") && bundle.getBoolean("isLocal")){
				
				File file = new File(url);
				
				File file1 = new File(FileHolder.DIR_PIC + file.getName());
				if (file1 != null && file1.exists() && file1.length() > 10) {
					url = "file://" + FileHolder.DIR_PIC + file1.getName();
				}
				
			}
			
			
			
			mViewHolder.common_web_view = (WebView) mActivity.findViewById(R.id.common_web_view);
			
			mViewHolder.common_web_view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			

			
			mViewHolder.common_error = mActivity.findViewById(R.id.common_error);
			mViewHolder.loading_rl = mActivity.findViewById(R.id.loading_rl);
			mViewHolder.common_error.setOnClickListener(this);
			loadDetail();
		}
		
		void showLoading() {
			mViewHolder.loading_rl.setVisibility(View.VISIBLE);
		}

		void dissmisLoading() {
			mViewHolder.loading_rl.setVisibility(View.GONE);
		}

		private void loadDetail() {
			
			// Registered on every loadDetail call, including retries from the error view, with the
			// url fixed when initUI ran.
			mViewHolder.common_web_view.addJavascriptInterface(new JSInterface(mActivity,url,finish), "imageBrowser");
			
			WebViewExHolder webViewHolder = new WebViewExHolder();
			
			WebViewHolder.WebLoadingListener loadingListener = new WebViewHolder.WebLoadingListener(mActivity, mViewHolder.common_web_view) {

				@Override
				public void onProgressChanged(WebView webView, int newProgress) {
					// init() is called only at full progress, so the page script can read datas
					// once it is loaded.
					if (newProgress == 100) {
						dissmisLoading();
						webView.loadUrl("javascript:init()");
					}
				}

				@Override
				public void onPageStarted(WebView webView, String url, Bitmap favicon) {
					// A start on blank.html is treated as the error state and shows the error view
					// instead of the spinner.
					if (!url.equals("file:///android_asset/html/blank.html")) {
						 showLoading();
						 mViewHolder.common_error.setVisibility(View.GONE);
					} else {
						mViewHolder.common_error.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					 dissmisLoading();
				}

				@Override
				public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
					mViewHolder.common_error.setVisibility(View.VISIBLE);
				}
			};
			
			webViewHolder.loadUrl(loadingListener, "file:///android_asset/html/image_web_browser.html", true, true);
		}
	}
	
	
	public static class WebImageBrowserViewHolder {
		WebView common_web_view;
		View common_error,loading_rl;
	}
	
	public static class JSInterface{
		
		private WeiMiActivity mActivity;
		private String url = "";
		private boolean finish =false;
		
		public JSInterface(WeiMiActivity mActivity, String url,boolean finish) {
			this.mActivity = mActivity;
			this.url = url;
			this.finish = finish;
		}


		public String getJavaScriptDatas() {
			// escape the url so it stays inside the JS string literal
			String res = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"");
			String js = " var datas = { _data : { \"res\":\"" + res + "\"}, "
					+ "getRes : function() {"
					+ "return this._data.res;" + "}};";
			
			return js;
		}
		
		/**
		 * Closes the activity only when the logic was built with finish true; otherwise the call
		 * does nothing.
		 */
		public void finish(){
			if(finish){
				mActivity.finish();
			}
		}

	}
}
