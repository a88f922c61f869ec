/*
 * Lets the user pick one system background from a pull-to-refresh list and returns the choice to
 * the activity that opened the picker. Selector starts the picker for a result. The logic fills
 * the list from the local background store. On each refresh it asks the server for entries, saves
 * any it gets and reloads the adapter from the store. Tapping a row puts the chosen item in the
 * result intent and finishes the activity.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.OnXListViewListener;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterCstBg4SysHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;
import org.bu.android.widget.list.PullListView;
import org.json.JSONArray;

public interface MatterSysCstBgListMaster {

	public static class Selector {
		/**
		 * The caller gets the pick in onActivityResult with request code 264, so it must check for
		 * that same code.
		 */
		public void selector(Activity mActivity) {
			Intent intent = new Intent(mActivity, MatterSysCstBgList.class);
			StartHelper.start4ResultActivity(mActivity, intent, 264);
		}
	}

	public class MatterSysCstBgListLogic extends
			UILogic<WeiMiActivity, MatterSysCstBgListViewHolder> implements
			IUI,MatterSysCstBgListPactMaster {

		public MatterSysCstBgListLogic(WeiMiActivity activity) {
			super(activity, new MatterSysCstBgListViewHolder());
		}

		public LayoutInflater getLayoutInflater() {
			return LayoutInflater.from(mActivity);
		}

		FragmentManager getSupportFragmentManager() {
			return mActivity.getSupportFragmentManager();
		}

		@Override
		public void onClick(View v) {
		}

		public void onItemClickLogic(MatterSysCstBg matSysCstBg) {
			setRest(matSysCstBg);
		}

		/**
		 * Packs the chosen background as a Serializable extra, marks the result OK and closes the
		 * picker; the "matterSysCstBg" key must match the one the caller reads.
		 */
		private void setRest(MatterSysCstBg matterSysCstBg) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterSysCstBg",
					matterSysCstBg);
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		/**
		 * Built when the logic is constructed, so the list first shows what the local store
		 * already holds, before any server reply.
		 */
		SysCstBgPagerAdapter listAdpter = new SysCstBgPagerAdapter(this,
				MatterCstBg4SysHolder.queryAll());

		/**
		 * These callbacks use the adapter and the view holder's list view, so they rely on initUI
		 * having set background_list before the first reply.
		 */
		MatterSysCstBgListPactLogic matterSysCstBgListPactLogic = new MatterSysCstBgListPactLogic(
				mActivity.getMainLooper(),
				new MatterSysCstBgListPactListener() {
					@Override
					public void onSuccess(JSONArray BKGS) {
						// An empty reply saves nothing and leaves the list as it is; either way,
						// the loading bar and the pull state are cleared below.
						if (BKGS.length() > 0) {
							MatterCstBg4SysHolder.saveOrUpdate(BKGS);
							listAdpter.refresh(MatterCstBg4SysHolder.queryAll());
						}
						mActivity.wmBarDisloading();
						mViewHolder.background_list.onRefreshComplete();						
					}

					@Override
					public void onError(int errorCode) {
						mActivity.wmBarDisloading();
						mViewHolder.background_list.onRefreshComplete();
					}
				});

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.background_list = (PullListView) mActivity
					.findViewById(R.id.common_listView);
			mViewHolder.background_list.setAdapter(listAdpter);
			mViewHolder.background_list
					.setXListViewListener(new OnXListViewListener() {
						@Override
						public void onRefresh() {
							mActivity.wmBarLoading();
							matterSysCstBgListPactLogic
									.requestList(mActivity.cuid);
						}
						@Override
						public void onLoadMore() {
						}
					});
			// Asks the list to begin a refresh once it is set up, so the listener above must be in
			// place before this call.
			mViewHolder.background_list.autoRefresh();
		}

	}

	public class SysCstBgPagerAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private List<MatterSysCstBg> matSysCstBgs;
		MatterSysCstBgListLogic sysCstBgListLogic;

		class ViewHolder {
			ImageView matter_bg_icon;
			TextView matter_et;
		}

		private ViewHolder viewHolder = null;

		public SysCstBgPagerAdapter(MatterSysCstBgListLogic sysCstBgListLogic,
				List<MatterSysCstBg> matSysCstBgs) {
			this.sysCstBgListLogic = sysCstBgListLogic;
			inflater = this.sysCstBgListLogic.getLayoutInflater();
			this.matSysCstBgs = matSysCstBgs;
		}

		@Override
		public int getCount() {
			return matSysCstBgs.size();
		}

		@Override
		public MatterSysCstBg getItem(int position) {
			return matSysCstBgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MatterSysCstBg matSysCstBg = matSysCstBgs.get(position);

			// Inflates a row only when there is no recycled view; a recycled row carries its
			// ViewHolder in its tag, so the findViewById lookups run once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.wm_matter_sys_cst_bg_list_item, null);
				viewHolder.matter_bg_icon = (ImageView) convertView
						.findViewById(R.id.matter_bg_icon);
				viewHolder.matter_et = (TextView) convertView
						.findViewById(R.id.matter_et);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Tapping either the icon or the row selects this background
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sysCstBgListLogic.onItemClickLogic(matSysCstBg);
				}
			};
			viewHolder.matter_et.setText(matSysCstBg.getDes());
			viewHolder.matter_bg_icon.setOnClickListener(clickListener);
			convertView.setOnClickListener(clickListener);

			// The image is fetched by the item's file id and the current session id on every bind,
			// because a recycled row still holds the image of the item it showed before.
			ImageLoaderHolder.displayImage4Matter(matSysCstBg.getFid(),
					viewHolder.matter_bg_icon,
					WeiMiApplication.getSessionId());
			return convertView;
		}

		/**
		 * Keeps the given list as the new data and tells the list view to redraw.
		 */
		public void refresh(List<MatterSysCstBg> matSysCstBgs) {
			this.matSysCstBgs = matSysCstBgs;
			notifyDataSetChanged();
		}
	}

	public static class MatterSysCstBgListViewHolder {
		PullListView background_list;
	}
}
