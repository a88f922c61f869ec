/*
 * Turns a detected shake into a timed sequence. ShakeSensorListener reports through onShake, which
 * pauses detection, plays the share sound, shows a ShakePopAnim and posts a message that calls the
 * ShakeListener one second later. That listener reports back through onResult, which plays a match
 * or no-match sound and restarts detection. onPause unregisters the sensor and releases the
 * SoundPool, and onResume builds a new sensor listener and reloads the sounds if they were
 * released.
 */
package com.drarazo.weimi.shake;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;

import java.util.HashMap;

import org.bu.android.app.UILogic;

public interface ShakeMaster {
	/**
	 * Each constant's index is the soundPoolMap key for one loaded sound.
	 */
	enum SOUND_INDEX{
		SHARE(0),
		MATCH(1),
		NO_MATCH(2)
		
		;
		SOUND_INDEX(int index){
			this.index = index;
		}
		public int index = -1;
	}
	
	interface ShakeListener{
		View getRootView();
		void onShake(ShakeLogic shakeLogic);
	}
	
	public static class ShakeViewHolder{
		View mRootView;
		ShakePopAnim mShakePopAnim;
	}
	
	@SuppressLint("UseSparseArrays") public static class ShakeLogic extends UILogic<WeiMiActivity, ShakeViewHolder> implements ShakeSensorListener.OnShakeReportListener{
		
		public static final String TAG = ShakeLogic.class.getSimpleName();
		
		private ShakeSensorListener _sensorListener = null;
		private SoundPool soundPool;
		private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
		ShakeListener _listener;
		public ShakeLogic(WeiMiActivity activity, ShakeListener shakeListener){
			super(activity, new ShakeViewHolder());
			
			_listener = shakeListener;
			
			// Any exception during setup is logged under TAG, and construction still completes.
			try {
				mActivity = activity;
				mViewHolder.mRootView = _listener.getRootView();
				mViewHolder.mShakePopAnim = new ShakePopAnim(mActivity);
				handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// A what value of -1 is the delayed signal posted by onShake, and other
						// codes are ignored. Returning false lets the handler's own handleMessage
						// run as well.
						if (msg.what == -1) {
							_listener.onShake(ShakeLogic.this);
						}
						return false;
					}
				});
				loadSound();
			} catch (Exception e) {
				WeiMiLog.e(TAG,"onCreate Shake Error");
			}
		}
		
		@SuppressWarnings("deprecation")
		private void loadSound() {// 创建SoundPoll
			// At most two sounds play at once on the system stream. Each load call returns a pool
			// sound id, which is stored under its SOUND_INDEX key.
			soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
			soundPoolMap.put(SOUND_INDEX.SHARE.index, soundPool.load(mActivity, R.raw.newmessage_ring, 1));
			soundPoolMap.put(SOUND_INDEX.MATCH.index, soundPool.load(mActivity, R.raw.in_call_alarm, 1));
			soundPoolMap.put(SOUND_INDEX.NO_MATCH.index, soundPool.load(mActivity, R.raw.fallbackring, 1));
		}
		
		private Handler handler;
		public void onResult(boolean success){
			if (success) {
				// The map is empty after onPause clears it, so a null id means no sound is played
				// rather than a failure.
				Integer soundId = soundPoolMap.get(SOUND_INDEX.MATCH.index);
				if (soundId != null) {
					soundPool.play(soundId.intValue(), 1f, 1f, 0, 0, 1.0f);
				}
			}else{
				Integer soundId = soundPoolMap.get(SOUND_INDEX.NO_MATCH.index);
				if (soundId != null) {
					soundPool.play(soundId.intValue(), 1f, 1f, 0, 0, 1.0f);
				}
			}
			// Restarts the detection that onShake stopped. After onPause the listener is null, and
			// nothing is restarted.
			if (_sensorListener != null) {
				_sensorListener.start();
			}
		}
		
		@Override
		public void onShake() {
			// A popup that is already showing means a shake is in progress, so further reports are
			// ignored until it is dismissed.
			if (mViewHolder.mShakePopAnim != null && !mViewHolder.mShakePopAnim.isShowing()) {
				if (_sensorListener != null) {
					_sensorListener.stop();
				}
				playShareSound();
				mViewHolder.mShakePopAnim.show(mViewHolder.mRootView, Gravity.CENTER, 0, 0);
				handler.sendEmptyMessageDelayed(-1, 1000);
			}
		}
		
		private void playShareSound(){
			Integer soundId = soundPoolMap.get(SOUND_INDEX.SHARE.index);
			if (soundId != null) {
				// Plays once with no loop at rate 1.2, slightly faster than the result sounds,
				// which play at 1.0.
				soundPool.play(soundId.intValue(), 1f, 1f, 0, 0, 1.2f);
			}
		}
		
		@Override
		public void onResume() {
			// The new listener is registered with the sensor as soon as it is created, because its
			// constructor calls start.
			_sensorListener = new ShakeSensorListener(mActivity);
			_sensorListener.setOnShakeReportListener(this);
			if (soundPool == null) {
				loadSound();
			}
		}
		
		@Override
		public void onPause() {
			if (_sensorListener != null) {
				_sensorListener.stop();
				_sensorListener = null;
			}
			if (soundPool != null) {
				// The map is cleared along with the release so that ids from the old pool are
				// never played. soundPool is set to null so that onResume knows to reload.
				soundPoolMap.clear();
				soundPool.release();
				soundPool = null;
			}
		}
		
	}
	
}
