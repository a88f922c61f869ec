/*
 * Adapter that shows MatterInfo items as rows with content, start date, an optional address and a
 * matter image. It reads the session id and current user id once at construction and passes both
 * to ImageLoaderHolder for each image load. getView reuses rows through a view holder kept in each
 * row's tag.
 */
package com.drarazo.weimi.matter.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterAttentFrgAdapter extends WMAdapter<MatterInfo>{

	private Context mContext;

	private String session = "";
	
	private String cuid = "";
	
	private SimpleDateFormat sdf = Timer.getSDFyyyy_MM_dd_CN();
	
	public MatterAttentFrgAdapter(Context context){
		super(new ArrayList<MatterInfo>());
		// Session and user id are captured here once, so rows keep using these values even if the
		// current session changes later.
		session = WeiMiApplication.getSessionId();
		cuid = WeiMiApplication.getCurrentUserInfo().getId();
		mContext = new WeakReference<Context>(context).get();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MatterInfo matterInfo = datas.get(position);
		// A row is inflated only when no recycled view is offered; otherwise the holder in its tag
		// is reused, and init rebinds every field because the row may still show another item.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wm_matter_favour_list_item, parent,false);
			mViewHolder = new ThisItemViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ThisItemViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, matterInfo);
		return convertView;
	}
	
	class MatterBackground {
		MatterInfo matterInfo;
		ImageView imageView;

		MatterBackground(MatterInfo matterInfo, ImageView imageView) {
			this.matterInfo = matterInfo;
			this.imageView = imageView;
		}

		/**
		 * Shows the default matter drawable first, then asks ImageLoaderHolder to load the
		 * matter's image into the same view.
		 */
		void loadBackground() {
			imageView
					.setImageResource(R.drawable.ic_matter_detail_normal_matter);
			ImageLoaderHolder.displayImage4MatterCst(session,
					matterInfo, imageView, cuid);

		}

	}
	
	private class ThisItemViewHolder extends WMItemViewHolder {
		ImageView matter_icon;
		TextView matter_content;
		TextView matter_time;
		TextView matter_location;
		protected ThisItemViewHolder(View convertView) {
			super(convertView);
			matter_icon = (ImageView) convertView.findViewById(R.id.matter_icon);
			matter_content = (TextView) convertView.findViewById(R.id.matter_content);
			matter_time = (TextView) convertView.findViewById(R.id.matter_time);
			matter_location = (TextView) convertView.findViewById(R.id.matter_location);
		}

		@Override
		public void init(int position, MatterInfo matterInfo) {
			matter_content.setText(matterInfo.getContent());
			matter_time.setText(sdf.format(Long.valueOf(matterInfo.getStartTime())));
			// An empty address hides the label with INVISIBLE, so the label still keeps its space
			// in the row layout.
			if(!StringUtils.isEmpty(matterInfo.getAddress())){
				matter_location.setText(matterInfo.getAddress());
				matter_location.setVisibility(View.VISIBLE);
			} else {
				matter_location.setVisibility(View.INVISIBLE);
			}	
			// The default drawable is set before loading, so a reused row shows it instead of the
			// previous item's image.
			matter_icon.setImageResource(R.drawable.ic_matter_detail_normal_matter);
			ImageLoaderHolder.displayImage4MatterCst(session, matterInfo,matter_icon,cuid);
		}
	}

	
}
