/*
 * Holds the logic, launcher and view holder behind the face-to-face create screen. The logic fills
 * a three-column grid from a PokerAdapter and starts a location client, and each location fix
 * replaces the stored LocationInfo. A grid tap sends the latest coordinates and the tapped
 * PokerInfo to MatterFace2FaceRadar under request code 3860. When that radar screen returns
 * RESULT_OK, the create screen finishes. MatterFace2FaceCreator opens the create screen itself
 * under request code 3848.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.poker.PokerInfoMaster;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface MatterFace2FaceCreateMaster {

	public class MatterFace2FaceCreateLogic
			extends
			UILogic<WeiMiActivity, MatterFace2FaceCreateMaster.MatterFace2FaceCreateViewHolder>
			implements IUI, PokerInfoMaster, AMapLocationClientMaster {
		private PokerAdapter pokerAdapter;

		MatterFace2FaceCreateLogic(WeiMiActivity activity) {
			super(activity, new MatterFace2FaceCreateViewHolder());
		}

		/**
		 * Starts as a fresh LocationInfo, so a tap before the first fix sends that object's
		 * coordinates. Each later fix replaces it whole.
		 */
		LocationInfo weiMiLocationData = new LocationInfo();
		/**
		 * Built as a field initializer, which runs after the UILogic constructor, so it reads
		 * mActivity as that constructor left it.
		 */
		private AMapLocationClientLogic baiduLocationClientLogic = new AMapLocationClientLogic(
				mActivity, new AMapLocationClientListener() {

					@Override
					public void onReceiveLocation(LocationInfo locationData) {
						weiMiLocationData = locationData;
					}

					@Override
					public void onReceivePoi(LocationInfo locationData) {

					}
				});

		@Override
		public void onClick(View view) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			pokerAdapter = new PokerAdapter(mActivity, new PokerItemListener() {
				@Override
				public void onItemClick(PokerInfo pokerInfo) {

					Bundle bundle = new Bundle();
					bundle.putDouble("lat", weiMiLocationData.getLatitude());
					bundle.putDouble("lon", weiMiLocationData.getLongitude());
					bundle.putSerializable("pokerInfo", pokerInfo);
					Intent intent = new Intent(mActivity,
							MatterFace2FaceRadar.class);
					intent.putExtras(bundle);
					mActivity.startActivityForResult(intent, 3860);
				}
			});
			mViewHolder.mGridView = (GridView) mActivity
					.findViewById(R.id.common_gridView);
			// Color 0 is fully transparent, so grid taps draw no selector highlight.
			mViewHolder.mGridView.setSelector(new ColorDrawable(0));
			mViewHolder.mGridView.setNumColumns(3);
			mViewHolder.mGridView.setHorizontalSpacing(5);
			mViewHolder.mGridView.setVerticalSpacing(5);
			mViewHolder.mGridView.setAdapter(pokerAdapter);
			pokerAdapter.refresh();

			// 获取定位信息
			baiduLocationClientLogic.initUI(savedInstanceState, params);
			baiduLocationClientLogic.start();
		}

		@Override
		protected void onDestroy() {
			baiduLocationClientLogic.stop();
			super.onDestroy();
		}

		@Override
		protected void onActivityResult(int reqCode, int resCode, Intent data) {
			// The adapter sees every result, including the radar's, before the finish check.
			pokerAdapter.onActivityResult(reqCode, resCode, data);
			if (reqCode == 3860 && resCode == Activity.RESULT_OK) {
				mActivity.finish();
			}
		}
	}

	class MatterFace2FaceCreator {
		private WeiMiActivity mActivity;

		public MatterFace2FaceCreator(WeiMiActivity activity) {
			mActivity = new WeakReference<WeiMiActivity>(activity).get();
		}

		public void toFace2faceCreate() {
			Intent intent = new Intent();
			intent.setClass(mActivity, MatterFace2FaceCreate.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("ID_EDIT", false);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, 3848);
		}
	}

	class MatterFace2FaceCreateViewHolder {
		GridView mGridView;
	}

}
