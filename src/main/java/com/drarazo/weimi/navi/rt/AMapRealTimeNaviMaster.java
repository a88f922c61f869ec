/*
 * Runs the real-time navigation screen. initUI registers a speech listener with the AMapNavi
 * instance, binds the navigation view and the mode button, and then requests a driving route
 * between the two points after two seconds. onResume registers a second listener whose
 * route-success callback starts navigation and reveals the mode button. The display flags are
 * shared by three parts: the settings menu, the intent extras read on each resume, and
 * setAmapNaviViewOptions, which pushes them to the view. The view's lifecycle methods are called
 * from the matching logic callbacks.
 */
package com.drarazo.weimi.navi.rt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.WeiMiPoint;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

import java.util.ArrayList;
import java.util.List;

public interface AMapRealTimeNaviMaster {

	class AMapRealTimeNaviLogic extends UILogic<WeiMiActivity, AMapRealTimeNaviViewHolder> implements IUI {

		boolean mDayNightFlag = false;
		private boolean mDeviationFlag = true;
		private boolean mJamFlag = true;
		private boolean mTrafficFlag = true;
		private boolean mCameraFlag = true;
		private boolean mScreenFlag = true;
		/**
		 * Stays 0 until an intent carries "theme".
		 */
		private int mThemeStle;
		AMapNavi mAmapNavi = null;

		private TTSHolder ttsManager;
		/**
		 * Created on the constructing thread, so the delayed route request runs there; pending
		 * posts are cleared in onDestroy.
		 */
		private Handler mHandler = new Handler();

		/**
		 * False at start, so the first route starts in GPS mode.
		 */
		boolean simulation = false;

		int method = AMapNavi.DrivingDefault;
		
		WeiMiPoint startPoint ;
		WeiMiPoint endPoint ;

		/**
		 * The points are stored as given, and the delayed route request reads their coordinates,
		 * so they must be non-null by then.
		 */
		public AMapRealTimeNaviLogic(WeiMiActivity t, WeiMiPoint startPoint, WeiMiPoint endPoint, int method) {
			super(t, new AMapRealTimeNaviViewHolder());
			this.startPoint = startPoint;
			this.endPoint = endPoint;
			this.method = method;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			ttsManager = TTSHolder.getInstance(mActivity);
			ttsManager.init();
			mAmapNavi = AMapNavi.getInstance(mActivity);
			// The speech holder is the first listener registered; the route-success listener is
			// added later, in onResume.
			mAmapNavi.setAMapNaviListener(ttsManager);
			// Applies only when navigation runs in EmulatorNaviMode.
			mAmapNavi.setEmulatorNaviSpeed(100);
			initView(savedInstanceState);
			// Runs last, so the view and button exist before any route result can arrive.
			doNavia();
		}

		/**
		 * 切换导航的模式
		 */
		final void toggerNavi() {
			if (simulation) {
				mAmapNavi.startNavi(AMapNavi.EmulatorNaviMode);
			} else {
				mAmapNavi.startNavi(AMapNavi.GPSNaviMode);
			}

			// The button stays hidden until the first route succeeds; its label names the mode a
			// tap switches to, so "实时" (real-time) shows while simulating.
			mViewHolder.toggerView.setVisibility(View.VISIBLE);
			if (simulation) {
				mViewHolder.toggerView.setText("实时");
			} else {
				mViewHolder.toggerView.setText("模拟");
			}

		}

		private void doNavia() {

			// The 2000 ms delay normally lets onResume register the route listener first; the
			// returned flag is only logged, and success arrives through onCalculateRouteSuccess.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
					List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

					NaviLatLng mStartPoint = new NaviLatLng(startPoint.latitude, startPoint.longitude);
					NaviLatLng mEndPoint = new NaviLatLng(endPoint.latitude, endPoint.longitude);

					mStartPoints.add(mStartPoint);
					mEndPoints.add(mEndPoint);

					// No waypoints are passed; method is the strategy taken from the launch
					// intent.
					boolean geted = mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, new ArrayList<NaviLatLng>(),
							method);

					Log.e("TAG", "" + geted);

				}
			}, 2000);

		}

		private void initView(Bundle savedInstanceState) {

			mViewHolder.mAmapAMapNaviView = (AMapNaviView) mActivity.findViewById(R.id.customnavimap);
			// The view must get the saved state here for its own restore to work.
			mViewHolder.mAmapAMapNaviView.onCreate(savedInstanceState);
			mViewHolder.mAmapAMapNaviView.setAMapNaviViewListener(new WeiMiAMapNaviViewListener() {

				@Override
				public void onNaviCancel() {
					// Finishing leads to onDestroy, which tears down navigation and speech.
					mActivity.finish();
				}

				@Override
				public void onNaviSetting() {
					new WeiMiMenu(mActivity).show(mViewHolder.mAmapAMapNaviView, new WeiMiMenuMaster.WeiMiMenuListener() {

						@Override
						public void onDismiss(WeiMiMenu menu) {
							super.onDismiss(menu);
							// The options are reapplied on close, so a toggled night flag takes
							// effect at once.
							setAmapNaviViewOptions();
						}

						@Override
						public View getMenus(final WeiMiMenu menu) {

							WeiMiMenuItemPop itemPop = new WeiMiMenuItemPop(mActivity);

							// The label names the mode that a tap switches to.
							itemPop.builderItem(mDayNightFlag ? "白昼模式" : "夜间模式 ").setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDayNightFlag = !mDayNightFlag;
									menu.dismiss();
								}
							});

							return itemPop;
						}
					});
				}

			});

			setAmapNaviViewOptions();

			mViewHolder.toggerView = (Button) mActivity.findViewById(R.id.togger);
			// Hidden until toggerNavi first runs.
			mViewHolder.toggerView.setVisibility(View.GONE);
			mViewHolder.toggerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is flipped before toggerNavi, so navigation restarts in the new
					// mode.
					simulation = !simulation;
					toggerNavi();
				}
			});

		}

		final void setAmapNaviViewOptions() {
			if (mViewHolder.mAmapAMapNaviView == null) {
				return;
			}
			AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

			// Enables the view's settings button, whose callback opens the menu built above.
			viewOptions.setSettingMenuEnabled(true);
			viewOptions.setNaviNight(mDayNightFlag);
			viewOptions.setReCalculateRouteForYaw(mDeviationFlag);
			viewOptions.setReCalculateRouteForTrafficJam(mJamFlag);
			viewOptions.setTrafficInfoUpdateEnabled(mTrafficFlag);
			viewOptions.setCameraInfoUpdateEnabled(mCameraFlag);
			viewOptions.setScreenAlwaysBright(mScreenFlag);
			viewOptions.setNaviViewTopic(mThemeStle);
			mViewHolder.mAmapAMapNaviView.setViewOptions(viewOptions);
		}

		/**
		 * Created lazily once, so onPause removes the same instance that onResume added.
		 */
		private AMapNaviListener mAmapNaviListener;

		private AMapNaviListener getAMapNaviListener() {
			if (mAmapNaviListener == null) {
				mAmapNaviListener = new WeiMiAMapNaviListener() {

					@Override
					public void onCalculateRouteSuccess() {
						toggerNavi();
					}
				};
			}
			return mAmapNaviListener;
		}

		private void processBundle(Bundle bundle) {
			if (bundle != null) {
				// Absent keys keep the current value, but present keys win on every resume. If the
				// launch intent carries daynightmode=false, a night toggle from the menu reverts
				// at the next onResume.
				mDayNightFlag = bundle.getBoolean("daynightmode", mDayNightFlag);
				mDeviationFlag = bundle.getBoolean("deviationrecalculation", mDeviationFlag);
				mJamFlag = bundle.getBoolean("jamrecalculation", mJamFlag);
				mTrafficFlag = bundle.getBoolean("trafficbroadcast", mTrafficFlag);
				mCameraFlag = bundle.getBoolean("camerabroadcast", mCameraFlag);
				mScreenFlag = bundle.getBoolean("screenon", mScreenFlag);
				// There is no fallback, so an intent with extras but without "theme" resets the
				// theme to 0.
				mThemeStle = bundle.getInt("theme");
			}
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Replacing the intent lets the following onResume read the new extras.
			mActivity.setIntent(intent);
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			mViewHolder.mAmapAMapNaviView.onSaveInstanceState(outState);
		}

		@Override
		public void onResume() {
			super.onResume();
			// getExtras may be null, and processBundle then leaves every flag unchanged.
			Bundle bundle = mActivity.getIntent().getExtras();
			processBundle(bundle);
			setAmapNaviViewOptions();
			mAmapNavi.setAMapNaviListener(getAMapNaviListener());
			mViewHolder.mAmapAMapNaviView.onResume();
		}

		@Override
		public void onPause() {
			mViewHolder.mAmapAMapNaviView.onPause();
			mAmapNavi.removeAMapNaviListener(getAMapNaviListener());
			super.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// A route request still pending, because the screen closed within two seconds, is
			// dropped here before navigation is destroyed.
			mHandler.removeCallbacksAndMessages(null);
			mAmapNavi.destroy();
			mViewHolder.mAmapAMapNaviView.onDestroy();
			ttsManager.stopSpeaking();
		}
	}

	class AMapRealTimeNaviViewHolder {

		/**
		 * Set in initView and used by every lifecycle method, so initUI must run first.
		 */
		AMapNaviView mAmapAMapNaviView;
		Button toggerView;
	}

}
