package com.drarazo.weimi.misc;

import android.webkit.WebSettings;

/**
 * A WebViewHolder that can also let the page zoom and fit a wide layout to the screen.
 */
public class WebViewExHolder extends WebViewHolder {

	public void loadUrl(WebLoadingListener listener, String url, boolean supportZoom, boolean wideViewPort) {
		WebSettings settings = setUp(listener);
		settings.setSupportZoom(supportZoom);
		settings.setBuiltInZoomControls(supportZoom);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(wideViewPort);
		settings.setLoadWithOverviewMode(wideViewPort);
		loadPage(listener, url);
	}
}
