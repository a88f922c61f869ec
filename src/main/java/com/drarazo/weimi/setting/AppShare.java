/*
 * Shows a four-column grid of the activities that accept a plain-text ACTION_SEND. Tapping one
 * sends the shared_sms_content string straight to that activity. The list is queried in a Runnable
 * posted to a Handler, so the grid starts empty and fills after onCreate returns. Packages whose
 * names contain either listed substring are left out.
 */
package com.drarazo.weimi.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

public class AppShare extends WeiMiActivity implements AdapterView.OnItemClickListener {

	private AppInfoAdatepter appAdapter = null;
	private GridView gridView;

	/**
	 * The Handler is created while the activity is constructed, so posted work runs on that
	 * thread's looper, after onCreate.
	 */
	private Handler handler = new Handler();

	/**
	 * The adapter starts with this empty list. The posted Runnable later reassigns this field to
	 * the unfiltered query result, while the adapter gets the filtered one.
	 */
	private List<ResolveInfo> launchables = new ArrayList<ResolveInfo>();
	private Context context;

	private PackageManager pkgManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		pkgManager = getPackageManager();
		initWeiMiBar(savedInstanceState, R.layout.ptas_setting_share_app);

		appAdapter = new AppInfoAdatepter(launchables);
		gridView = (GridView) findViewById(R.id.common_gridView);
		gridView.setNumColumns(4);
		gridView.setAdapter(appAdapter);
		gridView.setOnItemClickListener(this);
		handler.post(new Runnable() {

			@Override
			public void run() {
				final Intent main = new Intent(Intent.ACTION_SEND);
				main.setType("text/plain");
				// Flag 0 means no extra resolution filters are applied.
				launchables = pkgManager.queryIntentActivities(main, 0);
				List<ResolveInfo> targetInfos = new ArrayList<ResolveInfo>();
				for (ResolveInfo resolveInfo : launchables) {
					ActivityInfo activityInfo = resolveInfo.activityInfo;
					// A substring test, so any package name containing either text is skipped.
					if (activityInfo.packageName.contains("com.android.bluetooth") || activityInfo.packageName.contains("com.sec.android.app"))
						continue;
					targetInfos.add(resolveInfo);
				}
				appAdapter.setLaunchables(targetInfos);
			}
		});

	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_share);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's filtered list, not the activity's launchables field.
		ResolveInfo launchable = appAdapter.getItem(position);
		ActivityInfo activity = launchable.activityInfo;
		// An explicit component makes the intent go straight to the chosen activity, without a
		// system chooser.
		ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shared_sms_content));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(name);
		startActivity(intent);

	}

	private class AppInfoAdatepter extends BaseAdapter {

		private List<ResolveInfo> launchables = new ArrayList<ResolveInfo>();

		/**
		 * One holder is shared across getView calls and reassigned on each call, so it is only
		 * valid within the current call.
		 */
		private ViewHolder holder = null;

		public AppInfoAdatepter(List<ResolveInfo> launchables) {
			this.launchables = launchables;
		}

		public void setLaunchables(List<ResolveInfo> launchables) {
			this.launchables = launchables;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return launchables.size();
		}

		@Override
		public ResolveInfo getItem(int position) {
			return launchables.get(position);
		}

		@Override
		public long getItemId(int position) {

			// There are no stable ids; the position itself serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ResolveInfo appInfo = launchables.get(position);
			if (convertView == null) {
				// Inflated with a null parent; the row's views are cached in the tag for later
				// reuse.
				convertView = LayoutInflater.from(context).inflate(R.layout.bu_contact_app_item, null);
				holder = new ViewHolder();
				holder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.app_des = (TextView) convertView.findViewById(R.id.app_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.app_des.setTextColor(context.getResources().getColor(R.color.black_color));
			holder.app_icon.setImageDrawable(appInfo.loadIcon(pkgManager));
			holder.app_des.setText(appInfo.loadLabel(pkgManager));
			return convertView;
		}

		class ViewHolder {
			ImageView app_icon;
			TextView app_des;
		}
	}

}
