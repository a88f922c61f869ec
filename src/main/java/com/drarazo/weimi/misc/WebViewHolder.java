package com.drarazo.weimi.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page into a WebView with scripts and local files allowed, and hands its load events to
 * a WebLoadingListener.
 */
public class WebViewHolder {

	/**
	 * Receives the load events of one web view; override the ones needed.
	 */
	public static class WebLoadingListener {

		// Private, so the listeners written inside a logic still see the logic's own fields.
		private final Activity activity;
		private final WebView webView;
		private boolean inSelectionMode = false;

		public WebLoadingListener(Activity activity, WebView webView) {
			this.activity = activity;
			this.webView = webView;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		public void onPageFinished(WebView view, String url) {
		}

		public void onProgressChanged(WebView view, int newProgress) {
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		/**
		 * True keeps the page from following links.
		 */
		public boolean isFilterUrl() {
			return false;
		}

		/**
		 * True from a long press on the page (which starts text selection) until the next touch.
		 */
		public boolean isInSelectionMode() {
			return inSelectionMode;
		}

		void setInSelectionMode(boolean inSelectionMode) {
			this.inSelectionMode = inSelectionMode;
		}
	}

	public void loadUrl(WebLoadingListener listener, String url) {
		setUp(listener);
		loadPage(listener, url);
	}

	protected void loadPage(WebLoadingListener listener, String url) {
		listener.webView.loadUrl(url);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	protected WebSettings setUp(final WebLoadingListener listener) {
		WebView webView = listener.webView;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return listener.isFilterUrl();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				listener.onProgressChanged(view, newProgress);
			}
		});
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listener.setInSelectionMode(true);
				return false;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					listener.setInSelectionMode(false);
				}
				return false;
			}
		});
		return settings;
	}
}
