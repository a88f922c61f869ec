/*
 * Shows one image in a WebView. When the localPath extra names an existing file, an img tag
 * pointing at that file is built, otherwise one pointing at httpUrl. The snippet is then loaded
 * with zoom enabled, and links followed inside the page load in the same WebView.
 */
package com.drarazo.weimi.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.io.File;

public class BrowsePicWeb extends WeiMiActivity {
	
	private WebView pic_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.bu_topbar_webview);
		pic_webview = (WebView) findViewById(R.id.common_webview);
		WebSettings ws = pic_webview.getSettings();
		//允许访问文件
		ws.setAllowFileAccess(true);
	    //设置缩放按钮
	    ws.setBuiltInZoomControls(true);
	    ws.setSupportZoom(true);
	    ws.setLoadWithOverviewMode(true);
	    // Wide view port together with overview mode starts the picture zoomed out to fit the
	    // screen width.
	    ws.setUseWideViewPort(true);
	    ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    ws.setDefaultTextEncodingName("utf-8"); 
	    //设置缓存
        ws.setAppCacheEnabled(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        String contentHtml = ""; 
        StringBuilder imgs = new StringBuilder(contentHtml);
        if (getIntent() != null && getIntent().getExtras() != null) {
        	String localPath = getIntent().getExtras().getString("localPath");
        	String httpUrl = getIntent().getExtras().getString("httpUrl");
        	File f = new File(localPath);
        	if (f != null && f.exists()) {
        		// Both paths are HTML-escaped because they are placed inside a single-quoted
        		// attribute.
        		imgs.append("<img src='file://"+TextUtils.htmlEncode(localPath)+"'/>");
        	} else {
        		imgs.append("<img src='"+(httpUrl == null ? null : TextUtils.htmlEncode(httpUrl))+"'/>");
        	}
        }
        pic_webview.setWebViewClient(new BuWebViewClient());
        // A null base URL is passed; the image source is absolute in both branches.
        pic_webview.loadDataWithBaseURL(null, imgs.toString(), "text/html", "UTF-8", null);
	}
	
	//加载网页
	private class BuWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked link in this WebView instead of handing it elsewhere, and
			// returns true to mark it handled.
			view.loadUrl(url);
			return true;
		}
	}

	
	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiActionBar) {
		weiMiActionBar.setTitle(R.string.pic_view);
		setActionBarHomeAction(weiMiActionBar);
	}
}
