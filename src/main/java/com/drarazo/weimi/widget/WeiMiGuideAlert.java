/*
 * Shows a full-screen, centred popup built from a fixed layout, whose content WeiMiGuideAlertLogic
 * fills from one or more URL strings. The popup's dismiss is overridden so the listener's
 * onDismiss runs before any dismissal that goes through it, pairing with the onShow call made just
 * before showing.
 */
package com.drarazo.weimi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;

public class WeiMiGuideAlert implements WeiMiGuideAlertMaster{	

	private WeiMiMatterWindow popupWindow;
 
	private WeiMiGuideAlertListener buPopMenuListener;
	
	private View root;
	
	private WeiMiGuideAlertLogic logic ;
	
	private Context context;
	/**
	 * context must be an Activity, because getScreenWidth casts it to read the display metrics;
	 * any other Context throws ClassCastException here.
	 */
	public WeiMiGuideAlert(Context context, WeiMiGuideAlertListener buPopMenuListener) {
		this.context = context;
		
		getScreenWidth();
		root =  LayoutInflater.from(context).inflate(R.layout.wm_guide_alert, null);
		
		logic = new WeiMiGuideAlertLogic(root, context, this);
		logic.initUI(null);
		
		this.buPopMenuListener = buPopMenuListener;
		// Full-screen in both directions, with a transparent background drawable so that only the
		// inflated layout is visible.
		popupWindow = new WeiMiMatterWindow(root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw); 
		popupWindow.setAnimationStyle(R.style.Bu_Pop_Menu_Anima_Land);
		popupWindow.update();
	}
	
	
	

	private DisplayMetrics _dm = new DisplayMetrics();
	private int getScreenWidth() {
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(_dm);
		return _dm.widthPixels;
	}
  
	public void show(View anchor, List<String> urls) {
		logic.refresh(urls);
		show(anchor, 0, 0);
	}

	
	/**
	 * A url that StringUtils.isEmpty rejects leaves the logic untouched, so the popup shows
	 * whatever the previous refresh loaded.
	 */
	public void show(View anchor, String url) {
		if(!StringUtils.isEmpty(url)){
			List<String> urls = new ArrayList<String>();
			urls.add(url);
			logic.refresh(urls);
		}
		show(anchor, 0, 0);
	}
	
	/**
	 * Makes the window focusable and outside-touchable before each showing, then calls onShow
	 * before the window appears; both public overloads pass zero offsets.
	 */
	private void show(View anchor, int xOffset, int yOffset){	
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	
		buPopMenuListener.onShow();
		popupWindow.showAtLocation(anchor, Gravity.CENTER, xOffset, xOffset);
	}
 
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	
	private class WeiMiMatterWindow extends PopupWindow{

		private WeiMiMatterWindow() {
			super();
		}

		private WeiMiMatterWindow(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		private WeiMiMatterWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private WeiMiMatterWindow(Context context) {
			super(context);
		}

		private WeiMiMatterWindow(int width, int height) {
			super(width, height);
		}

		private WeiMiMatterWindow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);
		}

		private WeiMiMatterWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		private WeiMiMatterWindow(View contentView) {
			super(contentView);
		}

		@Override
		public void dismiss() {
			buPopMenuListener.onDismiss();
			super.dismiss();
		}
		
		
	}

}
