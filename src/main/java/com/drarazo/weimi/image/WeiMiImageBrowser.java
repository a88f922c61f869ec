/*
 * Reads the url array and start index from the intent, and gives the pager an adapter that
 * inflates one page per url. A page change listener keeps an "n/total" indicator in step with the
 * pager. Each page loads its image through ImageLoaderHolder, shows a progress bar until loading
 * ends in any way, and puts a default photo in place when loading fails.
 */
package com.drarazo.weimi.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.calrelor.sptas.R;

/**
 * Full-screen picture viewer: pages through the "urls" extra from the "index" extra; a tap closes
 * it.
 */
public class WeiMiImageBrowser extends WeiMiActivity {

	/**
	 * Keys shared with ImageBrowserHolder, which fills both extras.
	 */
	static final String EXTRA_URLS = "urls";
	static final String EXTRA_INDEX = "index";

	/**
	 * Starts empty so getCount and showIndicator still work when the intent has no "urls" extra.
	 */
	private String[] urls = new String[0];

	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_image_browser_pager);
		int index = 0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			String[] extra = getIntent().getStringArrayExtra(EXTRA_URLS);
			if (extra != null) {
				urls = extra;
			}
			index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		}
		indicator = (TextView) findViewById(R.id.indicator);
		WeiMiImageViewPager viewpager = (WeiMiImageViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new ImagePagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// Clamps to the array: index 5 with 3 urls gives 2, -1 gives 0; with no urls min gives -1
		// and max lifts it to 0.
		index = Math.max(0, Math.min(index, urls.length - 1));
		viewpager.setCurrentItem(index);
		// Called directly, since starting on page 0 fires no page change and the indicator would
		// stay blank.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// position counts from 0, so the first of three pages reads "1/3"; with one url or none
		// the indicator is hidden.
		indicator.setText((position + 1) + "/" + urls.length);
		indicator.setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated view, as instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Not attached on inflate, because the page is added to the container below.
			View page = LayoutInflater.from(WeiMiImageBrowser.this).inflate(R.layout.wm_image_browser_fragment, container, false);
			final ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar pb = (ProgressBar) page.findViewById(R.id.pb);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on a page closes the viewer.
					finish();
				}
			});
			ImageLoaderHolder.displayImage(urls[position], image, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					pb.setVisibility(View.GONE);
					image.setImageResource(R.drawable.ic_default_photo);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pb.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					pb.setVisibility(View.GONE);
				}
			});
			// ViewPager neither adds nor removes pages itself; this add pairs with the removeView
			// in destroyItem.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
