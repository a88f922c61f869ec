/*
 * Full-screen pager over PhotoBitmapHolder.selectedBitmaps. The shown page index doubles as the
 * index into the holder's lists, so delete removes that photo and rebuilds the adapter. The result
 * tells the caller whether to reload: enter always answers RESULT_OK, exit answers RESULT_OK only
 * after a delete, and deleting the last photo closes with RESULT_OK.
 */
package com.drarazo.weimi.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

/**
 * Pages through the photo grid's pictures from the tapped one ("ID"). Delete removes the shown
 * picture from PhotoBitmapHolder; enter answers RESULT_OK so the grid reloads, exit just closes.
 */
public interface WatchPagerMaster {

	class WatchPagerViewHolder {
		ViewPager viewpager;
		View photo_bt_del;
		View photo_bt_enter;
		View photo_bt_exit;
	}

	class WatchPagerLogic extends UILogic<WatchPager, WatchPagerViewHolder> implements IUI {

		/**
		 * Set by any delete, so exit still reports the change.
		 */
		private boolean changed = false;

		private PhotoPagerAdapter adapter = new PhotoPagerAdapter();

		public WatchPagerLogic(WatchPager t) {
			super(t, new WatchPagerViewHolder());
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.viewpager = (ViewPager) mActivity.findViewById(R.id.viewpager);
			mViewHolder.photo_bt_del = mActivity.findViewById(R.id.photo_bt_del);
			mViewHolder.photo_bt_enter = mActivity.findViewById(R.id.photo_bt_enter);
			mViewHolder.photo_bt_exit = mActivity.findViewById(R.id.photo_bt_exit);
			mViewHolder.photo_bt_del.setOnClickListener(this);
			mViewHolder.photo_bt_enter.setOnClickListener(this);
			mViewHolder.photo_bt_exit.setOnClickListener(this);
			mViewHolder.viewpager.setAdapter(adapter);
			// Opens at the tapped photo, page 0 when the extra is missing.
			mViewHolder.viewpager.setCurrentItem(mActivity.getIntent().getIntExtra("ID", 0));
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.photo_bt_del.getId()) {
				// The current page index is the index into both of the holder's lists.
				PhotoBitmapHolder.remove(mViewHolder.viewpager.getCurrentItem());
				changed = true;
				// Nothing left to show, so the pager closes and reports the change.
				if (PhotoBitmapHolder.selectedBitmaps.isEmpty()) {
					finish(true);
					return;
				}
				// a fresh adapter drops the removed page
				int current = mViewHolder.viewpager.getCurrentItem();
				adapter = new PhotoPagerAdapter();
				mViewHolder.viewpager.setAdapter(adapter);
				// Clamped for a deleted last page. Example: 3 photos, page 2 deleted, count 2, so
				// min(2, 1) shows page 1.
				mViewHolder.viewpager.setCurrentItem(Math.min(current, adapter.getCount() - 1));
			} else if (v.getId() == mViewHolder.photo_bt_enter.getId()) {
				finish(true);
			} else if (v.getId() == mViewHolder.photo_bt_exit.getId()) {
				finish(changed);
			}
		}

		private void finish(boolean ok) {
			mActivity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			mActivity.finish();
		}

		class PhotoPagerAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// The count follows the decoded tiles, not the path list.
				return PhotoBitmapHolder.selectedBitmaps.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mActivity);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageBitmap(PhotoBitmapHolder.selectedBitmaps.get(position));
				container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		}
	}

}
