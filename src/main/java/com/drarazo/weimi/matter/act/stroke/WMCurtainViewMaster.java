/*
 * Wires the curtain view into an activity through the UILogic holder: initUI finds the curtain by
 * id, and initCurtain installs the scroll listener and lays out both panels with the screen
 * metrics read in the constructor. initUI must run before initCurtain or scrollToInit, which both
 * use the stored view.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WMCurtainViewMaster {

	class WMCurtainViewHolder {
		WMCurtainView curtainView;
	}

	class WMCurtainViewLogic extends
			UILogic<WeiMiActivity, WMCurtainViewHolder> implements IUI {

		private DisplayMetrics _dm = new DisplayMetrics();

		public WMCurtainViewLogic(WeiMiActivity t) {
			super(t, new WMCurtainViewHolder());
			// Full display size in pixels, later used for the curtain's double height.
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(_dm);
		}

		@Override
		public boolean mHandleMessage(Message msg) {
			return super.mHandleMessage(msg);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.curtainView = (WMCurtainView) mActivity
					.findViewById(R.id.curtainView);
		}

		public void initCurtain(View topView, View bottomView,
				boolean isCreator, WMCurtainView.CurtainOnScrollToListener onScrollToListener) {

			mViewHolder.curtainView.setOnScrollToListener(onScrollToListener);
			mViewHolder.curtainView.init(_dm, topView, bottomView, isCreator);
		}

		public void scrollToInit() {
			mViewHolder.curtainView.scrollToInit();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

	}

}
