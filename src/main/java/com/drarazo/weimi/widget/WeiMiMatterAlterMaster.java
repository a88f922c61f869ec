/*
 * Binds and fills the detail content of a matter popup: content text, an address label, and date
 * and time lines built from the matter's happen time. initUI looks up the views by id; setValue,
 * which updateUI simply calls, writes a MatterAlterInfo into them and arms the address label only
 * when an address exists. Tapping that label requests a route to the stored latitude and longitude
 * through AMapRouteResultMaster, using the activity the listener supplies.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.MatterAlterInfo;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuExpandableTextView;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface WeiMiMatterAlterMaster {

	class ViewHolder {

		BuExpandableTextView matter_content;
		BuLabelExtrasArrow wm_matter_location;
		View pop_menu_root;

		TextView year_fromat_tv;
		TextView time_fromat_tv;
	}

	interface WeiMiMatterAlterListener {

		public void onShow();

		public WeiMiActivity getWeiMiActivity();

		public void onDismiss();
	}

	public interface CallBackListener {
		public void callback();
	}

	public static class WeiMiMatterAlterLogic extends
			UILogic<View, ViewHolder> implements IUI {

		private WeiMiMatterAlterListener wmMatterAlertListener;
		/**
		 * Starts empty; the location click listener is attached only in setValue, so a click
		 * always sees a value stored there.
		 */
		private MatterAlterInfo matterAlterInfo = new MatterAlterInfo();

		WeiMiMatterAlterLogic(View t, ViewHolder v,
				WeiMiMatterAlterListener wmMatterAlertListener) {
			super(t, v);
			this.wmMatterAlertListener = wmMatterAlertListener;
		}

		@Override
		public void onClick(View v) {

			// Only the location label reacts; other clicks are ignored.
			if (v.getId() == mViewHolder.wm_matter_location.getId()) {
				new AMapRouteResultMaster.ReqAMapRouteResult(wmMatterAlertListener.getWeiMiActivity())
						.requestMap(matterAlterInfo.getLatitude(), matterAlterInfo.getLongitude());
			}
		}

		public void updateUI(MatterAlterInfo matterInfo) {
			setValue(matterInfo);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.pop_menu_root = mActivity
					.findViewById(R.id.pop_menu_root);
			mViewHolder.matter_content = (BuExpandableTextView) mActivity
					.findViewById(R.id.matter_content);
			mViewHolder.wm_matter_location = (BuLabelExtrasArrow) mActivity
					.findViewById(R.id.wm_matter_location);
			mViewHolder.year_fromat_tv = (TextView) mActivity
					.findViewById(R.id.year_fromat_tv);
			mViewHolder.time_fromat_tv = (TextView) mActivity
					.findViewById(R.id.time_fromat_tv);
		}

		/**
		 * Replaces the stored info, so the location click routes to the coordinates of the latest
		 * matter shown.
		 */
		public void setValue(MatterAlterInfo info) {
			this.matterAlterInfo = info;
			mViewHolder.matter_content.setText(info.getContent());
			// With an empty address the label shows a fallback string, fetched through the
			// listener's activity.
			if (!StringUtils.isEmpty(info.getAddress())) {
				mViewHolder.wm_matter_location.setDis(info.getAddress());
			} else {
				mViewHolder.wm_matter_location.setDis(wmMatterAlertListener.getWeiMiActivity().getString(R.string.matter_create_no_content));
			}
			// Both lines format the same happen time, one as a date and one as hours and minutes,
			// with formatters from Timer.
			mViewHolder.year_fromat_tv.setText(Timer.getSDFyyyy_MM_dd_CN()
					.format(Long.valueOf(info.getHappenTime())));
			mViewHolder.time_fromat_tv.setText(Timer.getSDFHH_mm_CN().format(
					Long.valueOf(info.getHappenTime())));

			// Same emptiness test as above: with no address the arrow is hidden and the click
			// listener removed, so tapping does nothing.
			if (!StringUtils.isEmpty(info.getAddress())) {
				mViewHolder.wm_matter_location.visibleArrow();
				mViewHolder.wm_matter_location.setOnClickListener(this);
			} else {
				mViewHolder.wm_matter_location.hindArrow();
				mViewHolder.wm_matter_location.setOnClickListener(null);
			}
		}

	}
}
