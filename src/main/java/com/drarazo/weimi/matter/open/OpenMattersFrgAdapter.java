/*
 * A list adapter that binds MatterInfo rows. Each row shows emoji-converted content, a start date,
 * an optional address, a distance, an optional open-flag label and an icon. The session id and
 * current user id are read once in the constructor and reused for every icon load. getView
 * recycles rows through a holder stored in the view tag, so every bind resets each field it might
 * have changed for an earlier row.
 */
package com.drarazo.weimi.matter.open;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.v2.MatterAttentFrgMaster;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class OpenMattersFrgAdapter extends WMAdapter<MatterInfo> implements MatterAttentFrgMaster {
	/**
	 * This and cuid are captured at construction, so later session or user changes are not seen by
	 * this adapter.
	 */
	private String session = "";
	private String cuid = "";
	/**
	 * A single date formatter from Timer, shared by all rows.
	 */
	private SimpleDateFormat sdf = Timer.getSDFyy_MM_dd();
	private Context mContext;

	public OpenMattersFrgAdapter(Context context) {
		super(new ArrayList<MatterInfo>());
		this.session = WeiMiApplication.getSessionId();
		this.cuid = WeiMiApplication.getCurrentUserInfo().getId();
		WeakReference<Context> wrContext = new WeakReference<Context>(context);
		this.mContext = wrContext.get();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes straight into datas, so it must be within the current data size.
		MatterInfo matterInfo = datas.get(position);
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.wm_matter_open_list_item, parent, false);
			// mViewHolder is an inherited field that is reassigned on each call and only points to
			// the row bound last.
			mViewHolder = new ThisItemViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			// The tag was set when the row was inflated, so recycled rows skip the findViewById
			// lookups.
			mViewHolder = (ThisItemViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, matterInfo);
		return convertView;
	}

	private class ThisItemViewHolder extends WMItemViewHolder {

		ImageView matter_icon;
		TextView matter_content;
		TextView matter_dist;
		TextView matter_time;
		TextView matter_location;
		TextView matter_open_desc;

		protected ThisItemViewHolder(View convertView) {
			super(convertView);
			this.matter_icon = (ImageView) convertView.findViewById(R.id.matter_icon);
			this.matter_content = (TextView) convertView.findViewById(R.id.matter_content);
			this.matter_dist = (TextView) convertView.findViewById(R.id.matter_dist);
			this.matter_time = (TextView) convertView.findViewById(R.id.matter_time);
			this.matter_location = (TextView) convertView.findViewById(R.id.matter_location);
			this.matter_open_desc = (TextView) convertView.findViewById(R.id.matter_open_desc);
		}

		@Override
		public void init(int position, MatterInfo matterInfo) {
			
			matter_content.setText(EmojiConversionHolder.getInstace().getExpressionString(mContext, matterInfo.getContent()));
			matter_time.setText(sdf.format(matterInfo.getStartTime()));
			// INVISIBLE keeps the address view's space in the layout, unlike the GONE used for the
			// open label below.
			if(!StringUtils.isEmpty(matterInfo.getAddress())){
				matter_location.setText(matterInfo.getAddress());
				matter_location.setVisibility(View.VISIBLE);
			}else{
				matter_location.setVisibility(View.INVISIBLE);
			}
			matter_dist.setText("距离我："+matterInfo.getDistDisplay());
			// A new loader is built on each bind. It carries the row's matter and icon view to
			// ImageLoaderHolder together with the captured session and user id.
			final MatterBackground matterBackground = new MatterBackground(matterInfo, matter_icon);
			matterBackground.loadBackground();
			// Reset to GONE first, because a recycled row may still show the label of the matter
			// it held before.
			matter_open_desc.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(matterInfo.getOpenFlagDesc())){
				matter_open_desc.setVisibility(View.VISIBLE);
				matter_open_desc.setText(matterInfo.getOpenFlagDesc());
			}
		}
	}

	class MatterBackground {

		MatterInfo matterInfo;
		ImageView imageView;

		MatterBackground(MatterInfo matterInfo, ImageView imageView) {
			this.matterInfo = matterInfo;
			this.imageView = imageView;
		}

		void loadBackground() {
			// The placeholder is set first so a recycled view does not show the previous matter's
			// image while the new one loads.
			imageView.setImageResource(R.drawable.ic_matter_detail_normal_matter);
			ImageLoaderHolder.displayImage4MatterCst(session, matterInfo,imageView, cuid);
		}

	}
}
