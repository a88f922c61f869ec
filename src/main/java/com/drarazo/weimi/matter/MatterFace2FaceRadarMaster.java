/*
 * Drives the face-to-face radar screen: an endlessly rotating scan image polls the server on its
 * start and on every repeat, and a shake sends an extra poll at once. Each poll sends
 * face2FaceInfo, whose position comes from initPokerInfo and then from location updates. A
 * successful answer stores MATID, replaces the grid contents and plays a drip sound when the entry
 * count changes. The join and quit buttons send a second kind of request: a successful join opens
 * the matter detail screen, and a quit closes this screen. initPokerInfo must run before initUI
 * for the poker image to show, and initUI must run before onResume or onPause, because it creates
 * shakeLogic.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.f2f.Face2FaceType;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.poker.PokerInfoMaster;
import com.drarazo.weimi.shake.ShakeMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.json.JSONArray;

public interface MatterFace2FaceRadarMaster {

	class MatterFac2FaceRadarViewHolder {
		GridView mGridView;
		Button btn_quit;
		Button btn_join;
		ImageView im_poker;
		ImageView im_scan;
		ImageView im_dian;
	}

	class MatterFac2FaceRadarLogic extends UILogic<WeiMiActivity, MatterFac2FaceRadarViewHolder> implements IUI,
			AMapLocationClientMaster, MatterFace2FaceRadarInfoMaster, MatterFace2FaceReqPactMaster, MatterFace2FaceOptPactMaster {

		MatterFace2FaceRadarInfoMaster.RadarAdapter radarAdapter;

		protected static final int SCAN_LODING = 1;
		protected static final int FINSH_SCAN = 2;

		/**
		 * Holds the latest parsed answer; the success callback replaces it with a new list and
		 * hands that list to the adapter.
		 */
		List<RadarInfo> radarInfos = new ArrayList<RadarInfo>();

		// 音频资源
		SoundPool soundPool;

		@SuppressLint("UseSparseArrays")
		HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
		private String session = "";
		/**
		 * Set from each successful poll and sent with join and quit; it stays empty until the
		 * first poll succeeds.
		 */
		String MATID = "";
		Face2FaceInfo face2FaceInfo = new Face2FaceInfo(Face2FaceType.MATTER); 
		private PokerInfoMaster.PokerInfo pokerInfo = null;
		ShakeMaster.ShakeLogic shakeLogic;
		// True while a request that a shake started waits for its answer.
		boolean shaken = false;

		MatterFac2FaceRadarLogic(WeiMiActivity t) {
			super(t, new MatterFac2FaceRadarViewHolder());
			this.session = WeiMiApplication.getSessionId();

			baiduLocationClientLogic = new AMapLocationClientLogic(mActivity,
					new AMapLocationClientListener() {
						@Override
						public void onReceiveLocation(LocationInfo locationData) {
							// Each fix overwrites the position, so the next poll sends the newest
							// coordinates.
							face2FaceInfo.setLat(locationData.getLatitude());
							face2FaceInfo.setLon(locationData.getLongitude());
						}
					});

			reqPactLogic = new MatterFace2FaceReqPactLogic(mActivity.getMainLooper(),
					new MatterFace2FaceReqPactListener() {
						@Override
						public void onPostSuccess(String _MATID, JSONArray INVIT, String CUID) {
							MATID = _MATID;
							radarInfos = RadarInfo.paserRadarInfos(INVIT);
							// The adapter still holds the previous list here, so this compares the
							// old count with the new one; refreshing first would make them always
							// equal and the sound would never play.
							if (radarAdapter.getCount() != MatterFac2FaceRadarLogic.this.radarInfos.size()) {
								radarPlay();
							}
							radarAdapter.refresh(MatterFac2FaceRadarLogic.this.radarInfos);
							// A non-empty list counts as a successful shake.
							shakeResult(!radarInfos.isEmpty());
						}

						@Override
						public void onPostFailure(int error, Face2FaceInfo face2FaceInfo, String CUID) {
							shakeResult(false);

						}
					});

			optPactLogic = new MatterFace2FaceOptPactLogic(mActivity.getMainLooper(),
					new MatterFace2FaceOptPactListener() {
						@Override
						public void onPostSuccess(String MATID, int IFR, String CUID) {
							mActivity.dismissLoading();
							// IFR 1 is a join and IFR 2 is a quit; any other value only hides the
							// loading indicator.
							if (IFR == 1) {
								setJoinResult();
							} else if (IFR == 2) {
								setQuitResult();
							}

						}

						@Override
						public void onPostFailure(int error, String MATID, int IFR, String CUID) {
							mActivity.dismissLoading();
							if (IFR == 1) {
								WeiMiToast.show("无法加入，请稍后再试~");
							} else if (IFR == 2) {
								// A failed quit still closes the screen, the same as a successful
								// one.
								setQuitResult();
							}
						}
					});
		}

		final void setJoinResult() {
			toMatterDetail();
		}

		final void setQuitResult() {
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		}

		private AMapLocationClientLogic baiduLocationClientLogic;
		private MatterFace2FaceReqPactLogic reqPactLogic;
		private MatterFace2FaceOptPactLogic optPactLogic;

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.btn_join.getId()) {
				joinMatter();
			} else if (v.getId() == mViewHolder.btn_quit.getId()) {
				quitMatter();
			}

		}

		protected void initPokerInfo(PokerInfoMaster.PokerInfo pokerInfo, double lat, double lon) {
			this.pokerInfo = pokerInfo;
			// The poker scope is sent as the number, and the given coordinates serve until the
			// first location fix arrives.
			face2FaceInfo.setNumber(pokerInfo.scope);
			face2FaceInfo.setLat(lat);
			face2FaceInfo.setLon(lon);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			loadSound();
			// A shake sends the matching request at once, without waiting for the next poll.
			shakeLogic = new ShakeMaster.ShakeLogic(mActivity, new ShakeMaster.ShakeListener() {
				@Override
				public View getRootView() {
					return mActivity.getWindow().getDecorView();
				}

				@Override
				public void onShake(ShakeMaster.ShakeLogic shakeLogic) {
					shaken = true;
					requestMatter();
				}
			});

			mViewHolder.btn_quit = (Button) mActivity.findViewById(R.id.btn_quit);
			mViewHolder.btn_join = (Button) mActivity.findViewById(R.id.btn_join);
			mViewHolder.btn_quit.setVisibility(View.GONE);
			mViewHolder.btn_join.setVisibility(View.GONE);
			mViewHolder.im_poker = (ImageView) mActivity.findViewById(R.id.im_poker);
			mViewHolder.im_scan = (ImageView) mActivity.findViewById(R.id.im_scan);
			mViewHolder.im_dian = (ImageView) mActivity.findViewById(R.id.im_dian);

			// Rotates the scan image around its own center, one full turn per cycle.
			RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// 设置动画执行的时间
			animation.setDuration(6000);
			// Start and every repeat each call requestMatter, so the server is polled about
			// every 6 seconds while the screen is open.
			animation.setRepeatCount(Animation.INFINITE);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					requestMatter();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					requestMatter();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			mViewHolder.im_scan.startAnimation(animation); // 开始动画

			// The dot image fades in from transparent to opaque over 3 seconds, again and again.
			AlphaAnimation dianAnimation = new AlphaAnimation(0f, 1);
			dianAnimation.setDuration(3000);
			dianAnimation.setRepeatCount(Animation.INFINITE);
			mViewHolder.im_dian.startAnimation(dianAnimation);

			radarAdapter = new RadarAdapter(mActivity, new RadarItemListener() {
				// Cell taps are ignored on this screen.
				@Override
				public void onItemClick(RadarInfo radarInfo) {
				}
			});

			mViewHolder.mGridView = (GridView) mActivity.findViewById(R.id.common_gridView);
			// A fully transparent selector hides the grid's pressed and selected highlight.
			mViewHolder.mGridView.setSelector(new ColorDrawable(0));
			mViewHolder.mGridView.setNumColumns(4);
			mViewHolder.mGridView.setHorizontalSpacing(45);
			mViewHolder.mGridView.setVerticalSpacing(45);
			mViewHolder.mGridView.setAdapter(radarAdapter);

			mViewHolder.btn_quit.setOnClickListener(this);
			mViewHolder.btn_join.setOnClickListener(this);

			// Binds the list that is current at this point; later polls replace it through the
			// reqPact callback.
			radarAdapter.refresh(this.radarInfos);

			this.baiduLocationClientLogic.initUI(savedInstanceState, params);
			baiduLocationClientLogic.start();
			if (pokerInfo != null) {
				ImageLoaderHolder.displayImage(pokerInfo.getUrl(), mViewHolder.im_poker);
			}

		}

		public void onDestory() {
			this.baiduLocationClientLogic.stop();
			// After release the pool can no longer play, so dripPlay must not run after this.
			soundPool.release();
		}

		private void loadSound() {
			// 初始化声音
			soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);// 缓存最大并发数为2 播放流类型
			// 开启一个Thread异步装载声音
			new Thread() {
				@Override
				public void run() {
					try {
						// 通过 AssetManager对象获得assets目录
						int radarId = loadAsset("sound/radar.mp3");
						synchronized (soundPoolMap) {
							soundPoolMap.put(0, radarId);
						}
						int dripId = loadAsset("sound/water_drip.mp3");
						synchronized (soundPoolMap) {
							soundPoolMap.put(1, dripId);
						}
					} catch (IOException e) {
						Log.e(TAG, "", e);
					}
				}
			}.start();
		}

		private int loadAsset(String path) throws IOException {
			// The descriptor is closed in finally whether or not the load throws.
			AssetFileDescriptor afd = mActivity.getAssets().openFd(path);
			try {
				return soundPool.load(afd, 1);
			} finally {
				afd.close();
			}
		}

		final void requestMatter() {
			reqPactLogic.requestMatter(session, this.face2FaceInfo, mActivity.cuid);
		}

		/**
		 * Only the answer to a request that a shake started reaches the shake logic, which then
		 * restarts its sensor.
		 */
		final void shakeResult(boolean success) {
			// Clearing the flag before the call means only the first answer after a shake is
			// reported, even if timed polls finish too.
			if (shaken) {
				shaken = false;
				shakeLogic.onResult(success);
			}
		}

		@Override
		protected void onResume() {
			shakeLogic.onResume();
		}

		@Override
		protected void onPause() {
			shakeLogic.onPause();
		}

		final void radarPlay() {
			dripPlay();
		}

		private void dripPlay() {
			// Reads the id under the map lock; until the loader thread stores it, the sound is
			// skipped without error.
			Integer dripId;
			synchronized (soundPoolMap) {
				dripId = this.soundPoolMap.get(1);
			}
			if (dripId != null) {
				soundPool.play(dripId, 1f, 1f, 0, 0, 1f);
			}
		}

		public void toMatterDetail() { 
			// Opens the detail screen for the MATID from the latest successful poll, as a
			// face-to-face matter.
			MatterInfo matterInfo = new MatterInfo(this.MATID);
			matterInfo.setMatterType(MatterInfoMaster.MatterType.FACE_2_FACE);
			new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(matterInfo);
		}

		public void joinMatter() {
			// Both join callbacks dismiss the loading indicator shown here.
			mActivity.wmBarLoading();
			mActivity.showLoading();
			optPactLogic.joinMatter(session, this.face2FaceInfo, this.MATID, mActivity.cuid);
		}

		public void quitMatter() {
			mActivity.wmBarLoading();
			mActivity.showLoading();
			optPactLogic.quitMatter(session, this.face2FaceInfo, this.MATID, mActivity.cuid);
		}

		/**
		 * 监听Activity回调
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result for this request code closes the screen with RESULT_OK whatever result code
			// it carries.
			if (requestCode == 3859) {

				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		}
	}

}
