/*
 * Turns a JSON array from the radar request into a list of RadarInfo entries and binds that list
 * to grid cells, each showing an avatar and a name. paserRadarInfos builds the list and can
 * randomly insert placeholder entries flagged by tmp. RadarAdapter draws a placeholder as a
 * transparent image and a real entry as an avatar loaded by UID. Clicks on a cell go to the
 * RadarItemListener with that cell's entry.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bu.android.misc.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MatterFace2FaceRadarInfoMaster {

	interface RadarItemListener {
		void onItemClick(RadarInfo radarInfo);
	}

	/**
	 * One radar entry; fields keep their defaults when the JSON omits a key or holds null, so
	 * STATE stays -1 and the strings stay empty.
	 */
	class RadarInfo implements Serializable {

		private static final long serialVersionUID = 3338495336772427806L;

		static Random random = new Random();

		public String UID = "";

		public String NV = "";

		public String NN = "";

		public String DSTN = "";

		public int STATE = -1;

		/**
		 * Marks a placeholder entry that has no user data; the adapter shows it without an avatar.
		 */
		public boolean tmp = false;

		public RadarInfo() {
			super();
		}

		public RadarInfo(boolean tmp) {
			super();
			this.tmp = tmp;
		}

		/**
		 * Prefers NN and falls back to NV when NN is empty, so NN "Ann" with NV "u42" gives "Ann",
		 * and an empty NN gives "u42".
		 */
		public String getDisplay() {
			String dis = this.NN;
			if (StringUtils.isEmpty(dis)) {
				dis = this.NV;
			}
			return dis;
		}

		/**
		 * Never returns null: a null or empty array yields an empty list.
		 */
		public static List<RadarInfo> paserRadarInfos(JSONArray array) {
			List<RadarInfo> infos = new ArrayList<RadarInfo>();
			if (array != null && array.length() > 0) {
				for (int index = 0; index < array.length(); index++) {
					try {
						JSONObject json = array.optJSONObject(index);
						RadarInfo info = new RadarInfo();

						// Each key is read only when present and non-null, so a missing key leaves
						// the default rather than throwing.
						if (json.has("UID") && !json.isNull("UID")) {
							info.UID = json.getString("UID");
						}
						if (json.has("NV") && !json.isNull("NV")) {
							info.NV = json.getString("NV");
						}
						if (json.has("NN") && !json.isNull("NN")) {
							info.NN = json.getString("NN");
						}
						if (json.has("DSTN") && !json.isNull("DSTN")) {
							info.DSTN = json.getString("DSTN");
						}
						if (json.has("STATE") && !json.isNull("STATE")) {
							info.STATE = json.getInt("STATE");
						}

						// The entry is added only after every field is read, so a JSONException,
						// such as a non-numeric STATE, drops that whole entry and parsing goes on
						// with the next one.
						infos.add(info);

						// 渲染
						if (random.nextBoolean()) {
							infos.add(new RadarInfo(true));
						}

					} catch (JSONException e) {
					}
				}
				return infos;
			}
			return infos;
		}
	}

	class RadarAdapter extends BaseAdapter {

		RadarItemListener radarItemListener;
		private LayoutInflater inflater;
		private ViewHolder mViewHolder;

		private List<RadarInfo> radarInfos = new ArrayList<RadarInfo>();

		/**
		 * Overwritten in the constructor with the application session id, which is passed along to
		 * every avatar load.
		 */
		private String session = "SESSION_ID";

		public RadarAdapter(Activity context, RadarItemListener radarItemListener) {
			this.radarItemListener = radarItemListener;
			inflater = LayoutInflater.from(context);
			this.session = WeiMiApplication.getSessionId();
		}

		public void refresh(List<RadarInfo> radarInfos) {
			// Keeps a reference to the caller's list rather than a copy, so later changes to that
			// list show up on the next redraw.
			this.radarInfos = radarInfos;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.radarInfos.size();
		}

		@Override
		public RadarInfo getItem(int position) {
			return this.radarInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RadarInfo radarInfo = radarInfos.get(position);
			if (convertView == null) {
				// Inflates and caches the child views in a tag only for a new cell; a recycled
				// cell reuses its cached holder.
				convertView = inflater.inflate(R.layout.wm_matter_f2f_radar_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
				mViewHolder.text = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			if (radarInfo.tmp) {
				mViewHolder.img_iv.setImageResource(R.drawable.translate1x1);
			} else {
				// Setting the default photo before the avatar load stops a recycled cell from
				// briefly showing the previous user's avatar.
				mViewHolder.img_iv.setImageResource(R.drawable.ic_default_photo);
				UserAvatarHolder.getInstance().displayImage4Mid(radarInfo.UID, mViewHolder.img_iv, this.session);
			}
			mViewHolder.text.setText(radarInfo.getDisplay());

			// The listener is set again on every bind so that a recycled cell reports its current
			// entry, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radarItemListener.onItemClick(radarInfo);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView img_iv;
			TextView text;
		}
	}

}
