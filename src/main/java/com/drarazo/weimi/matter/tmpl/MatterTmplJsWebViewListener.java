/*
 * Drives the template WebView. Each finished page other than the bundled error page sets up the
 * page script's actions, configuration and picture directory. Page start and finish are forwarded
 * to logic.contentListener when one is set. A missing local template file loads the error page
 * with the template id and starts downloading that template.
 */
package com.drarazo.weimi.matter.tmpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.WebViewHolder;

import org.bu.android.misc.FileHolder;

class MatterTmplJsWebViewListener extends WebViewHolder.WebLoadingListener {

	private static final String ERROR_URL = "file:///android_asset/tmpl/error.html";

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final boolean isHuaxuCreate;
	private final boolean isWeiMiEdit;
	private final boolean isPaser;

	MatterTmplJsWebViewListener(MatterTmplJsMaster. MatterTmplJsLogic logic , final Activity activity , WebView webView,
			final boolean isHuaxuCreate, final boolean isWeiMiEdit, final boolean isPaser) {
		super(activity, webView);
		this.logic = logic;
		this.isHuaxuCreate = isHuaxuCreate;
		this.isWeiMiEdit = isWeiMiEdit;
		this.isPaser = isPaser;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// A null url still gets this setup, while error page addresses that carry a query such as
		// ?id= are excluded as well.
		if (url == null || !url.startsWith(ERROR_URL)) {
			logic.javascript.initActions(isHuaxuCreate);
			logic.javascript.initConfig(isWeiMiEdit, logic.mActivity.creator.creatorJson4Html5CurrentUser());
			logic.javascript.setPicPath(FileHolder.DIR_PIC, FileHolder.DIR_PIC);
		}

		if (logic.contentListener != null) {
			logic.contentListener.onPageFinished(isPaser);
		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		switch (errorCode) {
		// The local template is missing, so show the error page and fetch it.
		case WebViewClient.ERROR_FILE_NOT_FOUND:
			// Comparing against the bare error page address keeps a failure of that page from
			// reloading it again.
			if (!ERROR_URL.equals(failingUrl)) {

				// The script object is exposed as "backstage" before the error page loads, so that
				// page can call it.
				view.addJavascriptInterface(logic.javascript, "backstage");
				view.loadUrl(ERROR_URL + "?id=" + logic.matterTmplInfo.getId());
				logic.downloadTmpl(logic.matterTmplInfo.getId());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (logic.contentListener != null) {
			logic.contentListener.onPageStarted(view, url, favicon);
		}
	}

}
