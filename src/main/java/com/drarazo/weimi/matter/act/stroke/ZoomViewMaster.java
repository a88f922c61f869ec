/*
 * Resizes a top layout to follow the floating control by polling the overlay service every 150 ms
 * through the handler. bindServie binds and starts the service with the starting offset and screen
 * size, and records the gap between that offset and the layout's height. Each poll reads the
 * control position and, when it has moved, sets the layout height to the control's y minus that
 * gap, collapsing to the action bar height when nothing would remain. initUI must run before
 * bindServie, since it creates the connection.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivity;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface ZoomViewMaster {

	class ZoomViewHolder {
		ViewGroup topLayout;
	}

	class ZoomViewLogic extends UILogic<WeiMiActivity, ZoomViewHolder>
			implements IUI {
		ZoomViewCtrlService floatWindowService;
		private ZoomPoint lastPosition = new ZoomPoint(-1, -1);
		private ServiceConnection mConnection;
		/**
		 * Gap between the control's starting offset and the layout's initial height, set by
		 * bindServie.
		 */
		private int dy = 0;

		public ZoomViewLogic(WeiMiActivity t, ViewGroup topLayout) {
			super(t, new ZoomViewHolder());
			mViewHolder.topLayout = topLayout;
		}

		@Override
		public boolean mHandleMessage(Message msg) {
			if (floatWindowService != null) {
				ZoomPoint pos = floatWindowService.getViewPostion();
				// Updates when x or y changed and y is positive. A move along either axis
				// counts.
				if (mViewHolder.topLayout != null && (lastPosition.x != pos.x
						|| lastPosition.y != pos.y) && pos.y > 0) {
					// Example: a start offset of 800 over a 600 px layout gives a gap of 200, so a
					// control at y 1000 sets the height to 800. A y of -1 from a missing window is
					// filtered out before this.
					int height = pos.y - Math.abs(dy);
					if (height <= 0) {
						hindLayout();
					} else {
						resetLayoutHeigt(height);
					}
					lastPosition = pos;
				}
			}
			// Every handled message schedules the next poll, so the loop runs until onDestroy
			// removes message -1.
			this.mHandler.sendEmptyMessageDelayed(-1, 150);
			return super.mHandleMessage(msg);
		}

		public void hindLayout() {
			int height = mActivity.getWmActionBar().getHeight() + 3;
			resetLayoutHeigt(height);

		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					floatWindowService = ((ZoomViewCtrlService.FloatWindowBinder) service)
							.getService();
				}

				public void onServiceDisconnected(ComponentName name) {
					floatWindowService = null;
				}
			};

			this.mHandler.sendEmptyMessageDelayed(-1, 150);
		}

		public void bindServie(int top, int screenWidth, int screenHeight) {
			Intent intent = new Intent(mActivity, ZoomViewCtrlService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("initHeight", top);
			bundle.putInt("screenWidth", screenWidth);
			bundle.putInt("screenHeight", screenHeight);
			intent.putExtras(bundle);
			// Binding gives access to the position; starting delivers the extras to
			// onStartCommand, which creates the window.
			mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			mActivity.startService(intent);
			ViewGroup.LayoutParams lp = mViewHolder.topLayout.getLayoutParams();
			dy = top - lp.height;
		}

		public void resetLayoutHeigt(int height) {
			ViewGroup.LayoutParams lp = mViewHolder.topLayout.getLayoutParams();
			lp.height = height;
			mViewHolder.topLayout.setLayoutParams(lp);
		}

		@Override
		protected void onDestroy() {
			// Once unbound and stopped, the service is destroyed and its onDestroy removes the
			// overlay window.
			mActivity.unbindService(mConnection);
			floatWindowService = null;
			this.mHandler.removeMessages(-1);
			Intent intent = new Intent(mActivity, ZoomViewCtrlService.class);
			mActivity.stopService(intent);
			super.onDestroy();
		}
	}

}
