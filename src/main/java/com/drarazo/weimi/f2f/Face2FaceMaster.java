/*
 * Drives a four-digit face-to-face code entry: a custom numeric keyboard pushes and pops digits on
 * a bounded stack, whose callbacks fill or clear four number boxes, and once all four are entered
 * the code and the latest location fix go to a Face2FaceListener. The host supplies the containers
 * and decides whether the keyboard may open and whether trivial codes are rejected. initUI must
 * run before input, since it inflates the boxes, fills the slot map and starts location updates;
 * onDestory stops them.
 */
package com.drarazo.weimi.f2f;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.misc.WeiMiStatck;
import com.drarazo.weimi.widget.WeiMiFace2FaceNumItem;
import com.drarazo.weimi.widget.key.Face2FaceKeyboardUtil;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface Face2FaceMaster {

	public static class Face2FaceViewHolder {

		WeiMiFace2FaceNumItem face_number_1;
		WeiMiFace2FaceNumItem face_number_2;
		WeiMiFace2FaceNumItem face_number_3;
		WeiMiFace2FaceNumItem face_number_4;

		View face_number_line;

	}

	public static class Face2FaceLogic extends UILogic<WeiMiActivity, Face2FaceViewHolder> implements
			IUI, View.OnTouchListener, AMapLocationClientMaster {

		/**
		 * Maps slot numbers 1 to 4 to their boxes; it is empty until initUI fills it, so stack
		 * callbacks before then would find no box.
		 */
		@SuppressLint("UseSparseArrays")
		Map<Integer, WeiMiFace2FaceNumItem> faceNumbers = new HashMap<Integer, WeiMiFace2FaceNumItem>();

		WeiMiStatck<String> keys;
		Face2FaceListener face2FaceListener;
		Face2FaceKeyboardUtil keyboardUtil;

		private AMapLocationClientMaster.AMapLocationClientLogic baiduLocationClientLogic;

		boolean isValidate = false;
		/**
		 * Starts empty and is replaced by each location callback, so onAfterInput receives
		 * whatever fix arrived last, or this empty object if none has.
		 */
		LocationInfo weiMiLocationData = new LocationInfo();

		public Face2FaceLogic(WeiMiActivity activity,
				Face2FaceListener face2faceListener) {
			super(activity, new Face2FaceViewHolder());
			this.face2FaceListener = face2faceListener;
			// Read once here, so later changes in the listener's answer do not affect validation.
			this.isValidate = face2FaceListener.isValidate();

			keys = new WeiMiStatck<String>(4, "");
			keys.setStatckListener(new WeiMiStatck.WeiMiStatckListener<String>() {
				@Override
				public void onPushed(int max, int current, final String obj) {
					faceNumbers.get(current).setNumber(obj);

					// Acts only when current reaches max, which is when the last box has just been
					// filled.
					if (max == current) {

						if (isValidate) {
							// A trivial code such as 1234 or 5555 gets a toast and is cleared
							// instead of being delivered.
							if (ForbitNumberHolder.isForbit(getKeys())) {
								WeiMiToast.show(
										"您的输入过于简单，请重新输入!", new Integer[0]);
								restKeys();
								return;
							}
						}

						face2FaceListener.onAfterInput(getKeys(),
								weiMiLocationData);
					}
				}

				@Override
				public void onPoped(int max, int current, String obj) {
					// Clears the box one past current, e.g. current 2 blanks box 3; the
					// containsKey check makes a current outside 0 to 3 do nothing.
					if (faceNumbers.containsKey(current + 1)) {
						faceNumbers.get(current + 1).setNumber("");
					}
				}
			});

			keyboardUtil = new Face2FaceKeyboardUtil(mActivity, new EditText(
					mActivity), face2faceListener.getKeyboardContainer());
			keyboardUtil
					.setKeyboardUtilListener(new Face2FaceKeyboardUtil.Face2FaceKeyboardUtilListener() {
						@Override
						public void onNumberKey(String number) {
							keys.push(number);
						}

						@Override
						public void onBackKey() {
							keys.pop();
						}

						@Override
						public void onShow() {
							Face2FaceLogic.this.face2FaceListener.onShow();
						}
					});

			baiduLocationClientLogic = new AMapLocationClientMaster.AMapLocationClientLogic(activity,
					new AMapLocationClientMaster.AMapLocationClientListener() {
						@Override
						public void onReceiveLocation(
								LocationInfo locationData) {
							Face2FaceLogic.this.weiMiLocationData = locationData;
						}
					});

		}

		

		public void restKeys() {
			keys.clear();

			// Text colour is passed as a resolved colour value while the background is passed as a
			// resource id.
			int normalTextColor = mActivity.getResources().getColor(
					R.color.v2_item_green);
			final int normalBgColor = R.color.wm_gray_eaeaea;
			// Resets every box's text and colours, not only the filled ones.
			for (final int key : faceNumbers.keySet()) {

				faceNumbers.get(key).setColor(normalTextColor, normalBgColor);

				faceNumbers.get(key).setNumber("");
			}
		}


		public boolean onKeyDown(int keyCode, KeyEvent event) {

			return mActivity.onKeyDownListener(keyCode, event,
					new WeiMiActivity.OnKeyDownListener() {
						@Override
						public void onback() {
							// Back first closes an open keyboard and finishes the activity only
							// when the keyboard is already hidden.
							if (keyboardUtil.isShowing()) {
								keyboardUtil.forceHideKeyboard();
							} else {
								mActivity.finish();
							}
						}
					});

		}

		public String getKeys() {
			return keys.toString();
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (face2FaceListener.canShowKeys()) {
				keyboardUtil.showKeyboard();
			}

			// Returns false so the touch is not consumed and the view's other handling still runs.
			return false;
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {

			LayoutInflater.from(mActivity).inflate(
					R.layout.wm_face2face_num,
					face2FaceListener.getNumberContainer());

			mViewHolder.face_number_line = mActivity
					.findViewById(R.id.face_number_line);
			mViewHolder.face_number_1 = (WeiMiFace2FaceNumItem) mActivity
					.findViewById(R.id.face_number_1);
			mViewHolder.face_number_2 = (WeiMiFace2FaceNumItem) mActivity
					.findViewById(R.id.face_number_2);
			mViewHolder.face_number_3 = (WeiMiFace2FaceNumItem) mActivity
					.findViewById(R.id.face_number_3);
			mViewHolder.face_number_4 = (WeiMiFace2FaceNumItem) mActivity
					.findViewById(R.id.face_number_4);

			mViewHolder.face_number_line.setOnTouchListener(this);
			mViewHolder.face_number_1.setOnTouchListener(this);
			mViewHolder.face_number_2.setOnTouchListener(this);
			mViewHolder.face_number_3.setOnTouchListener(this);
			mViewHolder.face_number_4.setOnTouchListener(this);

			faceNumbers.put(1, mViewHolder.face_number_1);
			faceNumbers.put(2, mViewHolder.face_number_2);
			faceNumbers.put(3, mViewHolder.face_number_3);
			faceNumbers.put(4, mViewHolder.face_number_4);

			// Runs after the map is filled so all four boxes are blanked and recoloured.
			restKeys();

			// 当面对面展开的时候开始定位
			baiduLocationClientLogic.initUI(savedInstanceState, params);
			baiduLocationClientLogic.start();
		}

		public void onDestory() {
			baiduLocationClientLogic.stop();
		}

	}

	public static interface Face2FaceListener {

		boolean canShowKeys();

		ViewGroup getNumberContainer();

		ViewGroup getKeyboardContainer();

		boolean isValidate();

		void onAfterInput(String keys, LocationInfo locationData);

		void onShow();

	}

	final static class ForbitNumberHolder {

		private static final Set<String> forbitNumbers = new HashSet<String>();

		static {
			// Holds 1234 plus the ten repeated-digit codes; for i = 7 the builder yields 7777,
			// giving 11 entries.
			forbitNumbers.add("1234");
			for (int i = 0; i <= 9; i++) {
				forbitNumbers.add(new StringBuilder(Integer.toString(i))
						.append(Integer.toString(i)).append(Integer.toString(i))
						.append(Integer.toString(i)).toString());
			}
		}

		static boolean isForbit(String key) {
			return forbitNumbers.contains(key);
		}
	}
}
