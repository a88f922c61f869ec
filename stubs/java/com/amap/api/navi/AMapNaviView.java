// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView): a plain FrameLayout with
// the view's two own buttons, settings and exit, which call the AMapNaviViewListener. It draws
// no map; night mode darkens the background and keeps the screen on when asked.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener listener;
	private Button settingButton;

	public AMapNaviView(Context context) {
		super(context);
		init();
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LinearLayout bar = new LinearLayout(getContext());
		settingButton = new Button(getContext());
		settingButton.setText("设置");
		settingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onNaviSetting();
			}
		});
		Button exit = new Button(getContext());
		exit.setText("退出");
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onNaviCancel();
			}
		});
		bar.addView(settingButton);
		bar.addView(exit);
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	/**
	 * These lifecycle methods are empty in this stub; the SDK view needs them to run its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public void setViewOptions(AMapNaviViewOptions options) {
		settingButton.setVisibility(options.settingMenuEnabled ? View.VISIBLE : View.GONE);
		setBackgroundColor(options.naviNight ? Color.rgb(0x20, 0x24, 0x30) : Color.rgb(0xee, 0xec, 0xe4));
		setKeepScreenOn(options.screenAlwaysBright);
	}
}
