/*
 * Fallback web loading callbacks tied to the fixed template id huaxu. A finished page other than
 * the bundled error page gets the config and picture path through its JavaScript bridge, and the
 * optional content listener is told false. A missing-file error swaps in the error page and starts
 * a download of the huaxu template.
 */
package com.drarazo.weimi.matter.tmpl;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.WebViewHolder;

import org.bu.android.misc.FileHolder;

class TmplFallbackWebListener extends WebViewHolder.WebLoadingListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	TmplFallbackWebListener(MatterTmplJsMaster.MatterTmplJsLogic logic, Activity activity, WebView webView) {
		super(activity, webView);
		this.logic = logic;
	}

	@Override
	public boolean isFilterUrl() {
		// Returns true for isFilterUrl, whereas MatterWebLoadingListener keeps the base behaviour.
		return true;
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
		if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
			if (!"file:///android_asset/tmpl/error.html".equals(failingUrl)) {
				// Registering backstage before loadUrl lets the error page reach the bridge.
				view.addJavascriptInterface(logic.javascript, "backstage");
				view.loadUrl("file:///android_asset/tmpl/error.html?id=huaxu");
				logic.downloadTmpl("huaxu");
			}
		}
	}
}
