/*
 * Behaves like TmplFallbackWebListener: pages other than the error page get config and picture
 * path through the bridge, and the content listener is told false. A missing template file swaps
 * in the error page and downloads the huaxu template. Unlike MatterWebLoadingListener it does not
 * set up actions, matter ids or participants.
 */
package com.drarazo.weimi.matter.tmpl;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.WebViewHolder;

import org.bu.android.misc.FileHolder;

class TmplFallbackWebListener2 extends WebViewHolder.WebLoadingListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	@Override
	public boolean isFilterUrl() {
		// Returning true opts into the base class's URL filtering, as TmplFallbackWebListener
		// does.
		return true;
	}
	
	TmplFallbackWebListener2(MatterTmplJsMaster.MatterTmplJsLogic logic, Activity activity, WebView webView) {
		super(activity, webView);
		this.logic = logic;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A null url is treated as a real page; the error page with a query string also matches
		// startsWith and is skipped.
		if (url == null || !url.startsWith("file:///android_asset/tmpl/error.html")) {
			logic.javascript.initConfig(logic.isJsEdit, logic.mActivity.creator.creatorJson4Html5CurrentUser());
			logic.javascript.setPicPath(FileHolder.DIR_PIC, FileHolder.DIR_PIC);
			if (logic.contentListener != null) {
				logic.contentListener.onPageFinished(false);
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error page and the download both use the id "huaxu", and a failing error page is
		// never reloaded.
		if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
			if (!"file:///android_asset/tmpl/error.html".equals(failingUrl)) {
				// The bridge must be registered before loadUrl so the error page can call it under
				// the name backstage.
				view.addJavascriptInterface(logic.javascript, "backstage");
				view.loadUrl("file:///android_asset/tmpl/error.html?id=huaxu");
				logic.downloadTmpl("huaxu");
			}
		}
	}
}
