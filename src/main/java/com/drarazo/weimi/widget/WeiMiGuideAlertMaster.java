/*
 * Drives a ViewPager of guide pictures for WeiMiGuideAlert. initUI finds the pager and installs an
 * adapter over the urls list, and refresh swaps that list in and returns to the first page. initUI
 * must run before refresh, because refresh uses the pager it finds.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.image.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiGuideAlertMaster {

	public interface WeiMiGuideAlertListener {
		void onShow();

		void onDismiss();
	}

	public class WeiMiGuideAlertViewHolder {
		ViewPager guidePages;
	}

	/**
	 * Pages one guide picture per url; tapping the last picture closes the guide.
	 */
	public class WeiMiGuideAlertLogic extends UILogic<View, WeiMiGuideAlertViewHolder> implements IUI {

		private Context context;
		private WeiMiGuideAlert weiMiGuideAlert;
		private List<String> urls = new ArrayList<String>();

		public WeiMiGuideAlertLogic(View t, Context context, WeiMiGuideAlert weiMiGuideAlert) {
			super(t, new WeiMiGuideAlertViewHolder());
			this.context = context;
			this.weiMiGuideAlert = weiMiGuideAlert;
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.guidePages = (ViewPager) mActivity.findViewById(R.id.guidePages);
			mViewHolder.guidePages.setAdapter(new PagerAdapter() {

				@Override
				public int getCount() {
					// An empty list gives no pages.
					return urls.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					ImageView page = new ImageView(context);
					ImageLoaderHolder.displayImage(urls.get(position), page);
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With three urls, taps on pages 0 and 1 move one page on, and a tap
							// on page 2 dismisses the alert.
							if (position < urls.size() - 1) {
								mViewHolder.guidePages.setCurrentItem(position + 1);
							} else {
								weiMiGuideAlert.dismiss();
							}
						}
					});
					container.addView(page);
					return page;
				}

				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes the pager drop and rebuild every page on
					// notifyDataSetChanged, so refresh shows the new pictures instead of reusing
					// old pages.
					return POSITION_NONE;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
			});
		}

		public void refresh(List<String> urls) {
			// Keeps the caller's list itself, not a copy; the adapter reads it on every getCount
			// and every page build.
			this.urls = urls;
			mViewHolder.guidePages.getAdapter().notifyDataSetChanged();
			mViewHolder.guidePages.setCurrentItem(0);
		}
	}
}
