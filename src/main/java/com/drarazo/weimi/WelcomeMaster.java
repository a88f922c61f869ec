/*
 * Runs the launch screen: a view holder plays looping intro animations while a logic object
 * decides where to send the user. On resume, a missing or logged-out user goes to the feature
 * guide or login. Otherwise offline info is fetched after a short delay, and a background task
 * marks the first run as done, starts load balancing and refreshes customer parameters.
 * Load-balancing results, the network check and the heartbeat each post handler messages that
 * mHandleMessage turns into either the guide or the main platform screen. onDestroy stops load
 * balancing and drops pending handler work.
 */
package com.drarazo.weimi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.drarazo.weimi.anim.AnimaHolder;
import com.drarazo.weimi.anim.TransAnimaInfo;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.CustomerParamExHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.SystemParamCommonHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.plat.WeiMiPlatMaster;
import com.drarazo.weimi.udp.LoadBalancingMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.SystemStatusHelper;

public interface WelcomeMaster extends WMActyMaster {

	/**
	 * Holds the three animated images of the welcome layout, looked up by id when initUI runs.
	 */
	static class WelcomeViewHolder extends WMActyViewHolder {

		public WelcomeViewHolder(final WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(final BuMaster.BuLogic<?, ?> logic, final Bundle savedInstanceState,
				final Object... params) {
			anim_iv_1 = (ImageView) mT.findViewById(R.id.anim_iv_1);
			anim_iv_2 = (ImageView) mT.findViewById(R.id.anim_iv_2);
			anim_iv_3 = (ImageView) mT.findViewById(R.id.anim_iv_3);
			// The first image blinks with a 1500 ms half cycle, forever, while the other two slide
			// using the WeiMiAnimaInfo defaults of infinite repeat in reverse mode.
			animStart(anim_iv_1);
			anim2();
			anim3();
		}

		private ImageView anim_iv_1;
		private ImageView anim_iv_2;
		private ImageView anim_iv_3;

		/**
		 * Moves the second image diagonally from (0, 100) to (100, 0) pixels over two seconds; the
		 * default repeat settings then slide it back and loop.
		 */
		private void anim2() {
			TransAnimaInfo transInfo = new TransAnimaInfo();
			transInfo.durationMillis = 2000;
			transInfo.fromXDelta = 0;
			transInfo.toXDelta = 100;
			transInfo.fromYDelta = 100;
			transInfo.toYDelta = 0;
			TranslateAnimation trans = AnimaHolder.getTrans(transInfo);
			AnimaHolder.trans(anim_iv_2, trans);
		}
		
		/**
		 * Only toXDelta is set, so the third image slides 150 px right from its origin over three
		 * seconds, then back, looping.
		 */
		private void anim3() {
			TransAnimaInfo transInfo = new TransAnimaInfo();
			transInfo.durationMillis = 3000;
			transInfo.toXDelta = 150;
			TranslateAnimation trans = AnimaHolder.getTrans(transInfo);
			AnimaHolder.trans(anim_iv_3, trans);
		}

		private void animStart(final View view) {
			AnimaHolder.glint(view, 1500, null);
		}
	}

	static class WelcomeLogic extends WMActyLogic<WelcomeViewHolder> implements LoadBalancingMaster{

		public WelcomeLogic(final WeiMiActivity t) {
			super(t, new WelcomeViewHolder(t));
			// Clears the application-wide registration flag each time this logic is built.
			WeiMiApplication.setRegisterSuccessed(false);
			// On success with a stored user, the heartbeat restarts and ends at the launcher; on
			// failure, the route is the guide when onResume found no user, and the launcher
			// otherwise.
			loadBalancingLogic = new LoadBalancingLogic(mActivity, new LoadBalancingListener() {
				
				@Override
				public void loadingResultOK() {
					WeiMiLog.e(TAG, "负载.负载成功");
					// This local lookup shadows the field userInfo, so success checks the latest
					// stored user rather than the one read in onResume.
					UserInfo userInfo = UserInfoHolder.getLastUserInfo();
					if (userInfo != null) {
						heartBeat();
					}
				}
				
				@Override
				public void loadingResultFail() {
					WeiMiLog.e(TAG, "负载.loadingResultFail");
					if (userInfo == null) {
						// Recording this makes validation skip posting the same guide message a
						// second time.
						userNullDirected = true;
						mActivity.sendMessage(16441, mHandler, null);
					} else {
						mActivity.sendMessage(16392, mHandler, null);
					}
				}
			});
		}

		@Override
		public void onClick(final View v) {
		}

		@Override
		public boolean mHandleMessage(final Message msg) {
			// 16392 and 16425 open the main platform (once only, see toLaucher), 16441 opens the
			// guide or login, and 257 finishes the screen when netWorkError accepts the message;
			// the result is always false.
			switch (msg.what) {
			case 16392:
				toLaucher();
				break;
			case 257:
				if (mActivity.netWorkError(msg)) {
					mActivity.finish();
				}
				break;
			case 16441:
				toFeatureGuide();
				break;
			case 16425:
				toLaucher();
				break;
			}
			return false;
		}

		@Override
		public void initUI(final Bundle savedInstanceState, final Object... params) {
			this.mViewHolder.initUI(this, savedInstanceState, params);
			// System common parameters load on a plain thread so the UI thread is not blocked;
			// nothing waits for the load to finish.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					SystemParamCommonHolder.initData();
				}
			}).start();
			

		}
		
		/**
		 * Read by the listener's failure branch and by the async task, not only by onResume.
		 */
		UserInfo userInfo = null;
		boolean userNullDirected = false;
		boolean launcherDirected = false;
		
		@Override
		protected void onResume() {
			
			WeiMiLog.e("WelCOME>>",UserInfo.getTpUserId());
			
			WeiMiLog.i("检查用户状态。。。", "检查....WelCOME>>");
			userInfo = UserInfoHolder.getLastUserInfo();
			// A logout flag sends even a stored user down the guide path, where toFeatureGuide may
			// choose Login instead.
			if (userInfo == null || SystemParamHolder.isLogout()) {
				mActivity.sendMessage(16441, mHandler, null);
				return;
			}
			
			// The offline fetch and service start wait 300 ms; onDestroy's handler cleanup cancels
			// them if the screen closes first.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String sessionId = WeiMiApplication.getSessionId();
					NetworkDataFetchHolder.fetchOffInfo(sessionId,userInfo.getId());
					mActivity.startService(StartHelper.getRunOffService(mActivity, 1321));
				}
			}, 300);
			
			// longExcute runs on a worker thread, while validation runs on the UI thread through
			// the progress update published first, so the two can overlap.
			new LongAsyncTask(new Excution() {

				@Override
				public void longExcute() {
					if(!SystemParamHolder.isFistrRunOver()) {
						SystemParamHolder.saveOrUpdate("sys_first_run_over", "true");
					}
		
					loadBalancingLogic.start();
					
					// 更新用户参数
					if (CustomerParamHolder.isNeedUpdate(userInfo.getId())) {// 更新用户参数
						CustomerParamExHolder.updateUsreParamers(userInfo);
					}
				}

				@Override
				public void validation() {
					if (userInfo == null && ! userNullDirected) {
						mActivity.sendMessage(16441, mHandler, null);
						return;
					}
					
					// Without a network the screen still moves on to the launcher instead of
					// waiting for load balancing.
					if (!SystemStatusHelper.isNetworkAvailable()) {
						mActivity.sendMessage(16425, mHandler, null);
						return;
					}
					
				}
			}).execute();
		}

		
		final void heartBeat() {
			HeartBeatMaster.HeatBeatLogic.cancel();
			HeartBeatMaster.HeatBeatLogic.creater();
			mActivity.sendMessage(16425, mHandler, null);
		}

		private void toFeatureGuide() {
			Intent intent = new Intent(mActivity, FeatureGuide.class);
			
			// Login replaces the guide only when a non-temporary user has logged out; a temporary
			// user's logout still gets the guide.
			if (SystemParamHolder.isLogout() && !SystemParamHolder.isTmpUserLogout()) {
				intent = new Intent(mActivity, Login.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			StartHelper.startActivity(mActivity, intent);
			mActivity.finish();
		}

		private void toLaucher() {
			// Load-balancing failure, the heartbeat and the no-network check can all post launcher
			// messages; this flag makes the delayed navigation happen once, so no network followed
			// by heartbeat success still gives a single go().
			if (launcherDirected) {
				return;
			}
			launcherDirected = true;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					new WeiMiPlatMaster.WeiMiPlatGo(mActivity).go();
					mActivity.finish();
				}
			}, 500);
		}
		
		private  LoadBalancingLogic loadBalancingLogic;
		
		@Override
		protected void onDestroy() {
			// Removing every pending callback and message keeps the delayed fetch and launcher
			// runnables from acting on a finished activity.
			loadBalancingLogic.stop();
			mHandler.removeCallbacksAndMessages(null);
		}
		

		/**
		 * Splits the startup task into work for the background thread and checks that must run on
		 * the UI thread.
		 */
		interface Excution {
			void longExcute();

			void validation();
		}

		private class LongAsyncTask extends AsyncTask<String, Integer, String> {

			private Excution excution = null;

			public LongAsyncTask(final Excution excution) {
				this.excution = excution;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(final String... params) {
				// Publishing before the long work lets validation run early on the UI thread
				// rather than after load balancing and the parameter update; onProgressUpdate
				// ignores the value.
				this.publishProgress(1073741825);
				this.excution.longExcute();
				return null;
			}

			@Override
			protected void onProgressUpdate(final Integer... values) {
				this.excution.validation();
			}
		}
	}
}
