/*
 * Runs the feature guide. The view holder binds a vertical pager to FeatureGuideFrgAdapter and
 * makes the arrow blink; on the last page the arrow is swapped for another image. Clicks lead to
 * registration, to the login screen, or, after saving temporary user data, to WeiMiPlat. The
 * register and login choices finish the guide, while the temporary-use choice starts the next
 * activity after a delay.
 */
package com.drarazo.weimi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.VerticalViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drarazo.weimi.anim.AnimaHolder;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.tmpUser.TempUsedHolder;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StartHelper;

public interface FeatureGuideMaster extends WMActyMaster {

	public class FeatureGuideLogic extends WMActyLogic<FeatureGuideViewHolder> {

		public FeatureGuideLogic(WeiMiActivity activity) {
			super(activity, new FeatureGuideViewHolder(activity));
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens phone registration and closes the guide.
			case R.id.register_btn:// 立即注册
				new RegisterPhoneMaster.RegisterPhoneGo(mActivity).go();
				mActivity.finish();
				break;
			case R.id.tmp_btn:// 直接下一步
				toLaucher();
				break;
			// CLEAR_TOP plus EXTRA_BACK opens the login screen; the guide is then finished.
			case R.id.login_btn:// 下一步登录
				Intent intent = new Intent(mActivity, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(LoginMaster.EXTRA_BACK, true);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			}
		}

		/**
		 * 保存临时用户数据后跳转到 WeiMiPlat
		 */
		private void toLaucher() {
			// The loading dialog shows during a 1000 ms delay, after which the temporary user data
			// are saved before WeiMiPlat is started as a new task with CLEAR_TOP; the guide itself
			// is not finished here.
			mActivity.showLoading();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TempUsedHolder.getInstance().saveOrUpdateData();
					Intent intent = new Intent(mActivity, WeiMiPlat.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					StartHelper.startActivity(mActivity, intent);
					mActivity.dismissLoading();
				}
			}, 1000);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// Base setup runs before the view holder binds its views.
			super.initUI(savedInstanceState, params);
			mViewHolder.initUI(this, savedInstanceState, params);
		}

	}

	public class FeatureGuideViewHolder extends WMActyViewHolder {

		ImageView feature_guid_arrow;

		public FeatureGuideViewHolder(WeiMiActivity activity) {
			super(activity);
		}

		VerticalViewPager mVerticalViewPager;

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> mLogic, Bundle savedInstanceState, Object... params) {

			feature_guid_arrow = (ImageView) mT.findViewById(R.id.feature_guid_arrow);

			mVerticalViewPager = (VerticalViewPager) mT.findViewById(R.id.pager);
			final FeatureGuideFrgAdapter adapter = new FeatureGuideFrgAdapter(mT.getSupportFragmentManager());
			mVerticalViewPager.setAdapter(adapter);
			mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int page) {
					// Uses the pager's current item rather than the page argument; with five
					// images, index 4 hides the arrow behind the translate1x1 image, and any other
					// page shows the down arrow.
					if (mVerticalViewPager.getCurrentItem() == adapter.getCount() - 1)
						feature_guid_arrow.setImageResource(R.drawable.translate1x1);
					else
						feature_guid_arrow.setImageResource(R.drawable.v2_guid_arrow_dw);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			AnimaHolder.glint(feature_guid_arrow);
		}

	}

}
