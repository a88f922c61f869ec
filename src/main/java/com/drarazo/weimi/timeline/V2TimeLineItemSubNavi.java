/*
 * Shows a navigation message as a static map image for the row's latitude and longitude. On a tap
 * it either opens that point on the location screen or asks for a route to it.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.location.AMapStaticImageHolder;
import com.drarazo.weimi.location.TimeLineLocation;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.calrelor.sptas.R;

/**
 * 导航
 *
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubNavi extends V2TimeLineItemSub {

	private ImageView content_iv;

	protected V2TimeLineItemSubNavi(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity, rowInfo);
	}

	@Override
	protected void initUI() {
		inflater.inflate(R.layout.wm_timeline_item_sub_navi, this);
		content_iv = (ImageView) findViewById(R.id.content_iv);
	}

	protected V2TimeLineItemSub bindData(TextView chatting_extends_tv) {
		// The navigation icon shows until the static map image for the coordinates loads; clicks
		// are bound to the image, while long clicks are bound to the whole item.
		content_iv.setImageResource(R.drawable.ic_navi);
		content_iv.setOnClickListener(this);
		setOnLongClick(this);
		ImageLoaderHolder.displayImage(AMapStaticImageHolder.getImageUrl(timeLineInfo.getLatitude(), timeLineInfo.getLongitude()),
				content_iv);
		return this;
	}

	@Override
	public void onClick(View v) {
		// An own position ("导航给[...]") opens on the map; a received one ("来自[...]的导航")
		// starts a route request, passing the row's timeline type index as the second argument.
		if (timeLineInfo.isSend()) {
			// The coordinates are passed under the extras keys lat and lon.
			mActivity.startActivity(new Intent(mActivity, TimeLineLocation.class).putExtra("lat", timeLineInfo.getLatitude())
					.putExtra("lon", timeLineInfo.getLongitude()));
			return;
		}
		new AMapRouteResultMaster.ReqAMapRouteResult((WeiMiActivity) getContext())
				.requestMap(timeLineInfo, timeLineInfo.getTimeLineType().getIndex());
	}

}
