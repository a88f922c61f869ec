/*
 * Web loading callbacks for a matter template page. When any page other than the bundled error
 * page finishes, it feeds actions, config, the picture path and either the whole matter or its ids
 * into the page's JavaScript bridge. It then passes any invite persons to the bridge and notifies
 * the optional content listener. When the template file is missing, it switches to the error page
 * and starts a download of that template.
 */
package com.drarazo.weimi.matter.tmpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.misc.WebViewHolder;

import org.bu.android.misc.FileHolder;

class MatterWebLoadingListener extends WebViewHolder.WebLoadingListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final boolean isMatterEdit;
	private final boolean isJsEdit;
	private final MatterInfo matterInfo;
	private final MatterTmplInfo matterTmplInfo;
	private final boolean isPaser;

	MatterWebLoadingListener(MatterTmplJsMaster.MatterTmplJsLogic logic, Activity activity, WebView webView, boolean isMatterEdit, boolean isJsEdit, MatterInfo matterInfo, MatterTmplInfo matterTmplInfo, boolean isPaser) {
		super(activity, webView);
		this.logic = logic;
		this.isMatterEdit = isMatterEdit;
		this.isJsEdit = isJsEdit;
		this.matterInfo = matterInfo;
		this.matterTmplInfo = matterTmplInfo;
		this.isPaser = isPaser;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (logic.contentListener != null) {
			logic.contentListener.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Empty body without a super call, so progress updates are ignored.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A null url counts as a normal page; the error page is skipped even with its ?id= query,
		// because startsWith also matches that form.
		if (url == null || !url.startsWith("file:///android_asset/tmpl/error.html")) {
			// initActions receives true exactly when the matter is not being edited.
			logic.javascript.initActions(!isMatterEdit);
			logic.javascript.initConfig(isJsEdit, logic.mActivity.creator.creatorJson4Html5CurrentUser());
			logic.javascript.setPicPath(FileHolder.DIR_PIC, FileHolder.DIR_PIC);

			// Edit mode hands the whole matter to the page; otherwise only the template id and
			// matter id are sent.
			if (isMatterEdit) {
				logic.javascript.onPageFinished(matterInfo);
			} else {
				logic.javascript.initMatterIds(matterTmplInfo.getId(), matterInfo.getId());
			}

			// Only a non-empty invite list replaces logic.invitePersons, which RefreshInvitesTask
			// later reads; a null or empty list leaves the previous value in place.
			if (matterInfo.getInvitePersons() != null && !matterInfo.getInvitePersons().isEmpty()) {
				if (matterInfo.getInvitePersons().size() > 0) {
					logic.invitePersons = matterInfo.getInvitePersons();
					logic.javascript.setParticipants(PersonInfo.getPersonJsonArrays(logic.invitePersons));
				}
			}
			if (logic.contentListener != null) {
				logic.contentListener.onPageFinished(isPaser);
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// template file missing locally: show the error page and download the template
		if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
			// Skips failures of the error page itself, so a missing error page does not trigger
			// another load and download.
			if (!"file:///android_asset/tmpl/error.html".equals(failingUrl)) {
				// The bridge is registered as backstage before the error page loads so that page
				// can call it; the template id goes both into the query and to the download.
				view.addJavascriptInterface(logic.javascript, "backstage");
				view.loadUrl("file:///android_asset/tmpl/error.html?id=" + matterTmplInfo.getId());
				logic.downloadTmpl(matterTmplInfo.getId());
			}
		}
	}
}
