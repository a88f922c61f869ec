/*
 * Shows a URL in a WebView that is added to the activity's layout and wired to the app's comment
 * and JavaScript logic. initUI creates the WebView and calls loadContent. loadContent builds the
 * JS logic and the comment-option logic. It registers a JavaScript object named "backstage" and
 * then loads the page. It keeps the action bar title and loading indicator in step with page
 * events. The back key, the "open in browser" menu entry and activity results all go through this
 * logic, and onDestroy tears the WebView down.
 */
package com.drarazo.weimi.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtsOptMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuOptMaster;
import com.drarazo.weimi.matter.tmpl.HuaXuJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsInterface;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.misc.WebViewHolder;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public interface WeiMiWebMaster {

	static class WeiMiWebViewHolder {
		WebView webView;
		WeiMiMenu weiMiMenu;
	}

	static class WeiMiWebLogic extends
			UILogic<WeiMiActivity, WeiMiWebViewHolder> implements IUI,
			MatterTmplJsMaster, MatterHuaXuCmtsOptMaster {  

		private MatterHuaXuOptMaster.MatterHuaXuOptLogic matterHuaXuOptLogic; 
		private MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptLogic matterTitsCmtsOptionLogic;
		MatterTmplJsMaster.MatterTmplJsLogic matterTmplJsLogic;
		MatterTmplJsInterface javascript;
		/**
		 * The URL passed at construction. Later navigation inside the WebView does not change it,
		 * so the menu always opens this address.
		 */
		String url = "";

		WeiMiWebLogic(WeiMiActivity t, String url) {
			super(t, new WeiMiWebViewHolder());
			this.url = url;
			matterHuaXuOptLogic = new MatterHuaXuOptMaster.MatterHuaXuOptLogic(mActivity); 
		} 

		@Override
		public void onClick(View v) {
			// The comment-option logic is created in loadContent, so clicks depend on initUI
			// having run first.
			matterTitsCmtsOptionLogic.onClick(v);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);

			// Built from the application context rather than the activity, then attached by hand
			// to the placeholder layout.
			mViewHolder.webView = new WebView(mActivity.getApplicationContext());
			LinearLayout llWeb = (LinearLayout) mActivity.findViewById(R.id.webview_extends_ll);
			llWeb.addView(mViewHolder.webView, new LinearLayout.LayoutParams(-1, -1));// 参数设置为-1即为MATCH_PARENT即为填充满
			loadContent(url); 
		} 
		
		final void toOtherBrowser(String url) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starts the viewer in a new task. If no app handles the URI, the exception is
				// caught and a toast is shown.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			} catch (Exception e) {
				WeiMiToast.show("为找见系统浏览器", new Integer[] {});
			}
		}
		
		private void loadContent(final String loadUrl){ 
			mActivity.wmBarLoading();
			matterTmplJsLogic = new MatterTmplJsMaster.MatterTmplJsLogic(mActivity);
			// The listener returns the field at the moment it is asked, so it sees the JS logic
			// assigned just above.
			matterTitsCmtsOptionLogic = new MatterHuaXuCmtsOptLogic(mActivity,new MatterHuaXuCmtsOptListener() {
				
				@Override
				public MatterTmplJsLogic getMatterTmplJsLogic(){
					return matterTmplJsLogic;
				}
			});
			
			// Both overrides do nothing, so these two page actions have no effect on this screen.
			HuaXuJsInterface huaXuJsInterface = new HuaXuJsInterface(matterTitsCmtsOptionLogic,matterHuaXuOptLogic,mActivity.cuid){ 

				@Override
				public void refreshDetailActsList(String MATID, String dir,
						String time) {
				} 
				@Override
				public void createAction(String MATID) {
				}
			};
			matterTmplJsLogic.builderHuaXuJsInterface(huaXuJsInterface);
			javascript = new MatterTmplJsInterface(matterTmplJsLogic, mViewHolder.webView);
			
			// Registered before the load starts so that page scripts can reach the object as
			// "backstage".
			mViewHolder.webView.addJavascriptInterface(javascript, "backstage");
			new WebViewHolder().loadUrl(new WebViewHolder.WebLoadingListener(mActivity, mViewHolder.webView){ 
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) { 
					super.onPageStarted(view, url, favicon);
					// A page that is starting may still have no title; in that case the previous
					// title stays.
					if(!StringUtils.isEmpty(view.getTitle())){
						mActivity.getWmActionBar().setTitle(view.getTitle());
					}
					mActivity.wmBarLoading();
				} 
				public void onPageFinished(WebView view, String url) {
					mActivity.getWmActionBar().setTitle(view.getTitle());
					mActivity.wmBarDisloading();
					if (javascript != null) {
						// The page gets its config and the current user's JSON only after it has
						// finished loading, when the bridge is in use.
						javascript.initConfig(false, mActivity.creator.creatorJson4Html5CurrentUser());
						javascript.setPicPath(FileHolder.DIR_PIC, FileHolder.DIR_PIC);
					}
				}
			}, loadUrl); 
		}
		
		@Override
		public void onBackPressed() {
			// Walks back through the WebView history first and closes the activity only when there
			// is none left.
			if (mViewHolder.webView != null && mViewHolder.webView.canGoBack()) {
				mViewHolder.webView.goBack();
			} else {
				mActivity.finish();
			}
		}

		public void showMoreMenu() {
			mViewHolder.weiMiMenu.show(mViewHolder.webView,
					new WeiMiMenuMaster.WeiMiMenuListener() {

						@Override
						public void onDismiss(WeiMiMenu menu) {
							super.onDismiss(menu);
						}

						@Override
						public View getMenus(final WeiMiMenu menu) {
							WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(
									mActivity);
							final Button addInvit = contentView.builderItem();
							addInvit.setText("在浏览器中打开");
							contentView.addViews(addInvit);
							View.OnClickListener clickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									menu.dismiss();
									// The tag comparison picks out the single "open in browser"
									// item. The menu is dismissed before the action either way.
									if (v.getTag().equals(addInvit.getTag())) {
										toOtherBrowser(url);
									} 
								} 
							};
							addInvit.setOnClickListener(clickListener); 
							return contentView;
						} 
					});
		}

		protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
			// Forwards results to the comment-option logic, which also depends on loadContent
			// having run.
			matterTitsCmtsOptionLogic.onActivityResult(requestCode, resultCode, data);
		};
		
		protected void onDestroy() {
			super.onDestroy(); 
			 // Child views are cleared before destroy; the WebView must not be used after this
			 // point.
			 mViewHolder.webView.removeAllViews();
			 mViewHolder.webView.destroyDrawingCache();
			 mViewHolder.webView.destroy();
		}; 
 
	}
}
