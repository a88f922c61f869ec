/*
 * Shows a shared web page as a card with a fixed title, a thumbnail and the page title taken from
 * the row's JSON object, and on a tap opens the page's URL through WeiMiWebHolder. bindData and
 * browser each parse the JSON separately.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.web.WeiMiWebHolder;
import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页
 * 
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubWeb extends V2TimeLineItemSub {

	private ImageView content_iv;
	private TextView cnt_title_itv;
	private TextView cnt_desc_itv;

	public V2TimeLineItemSubWeb(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity, rowInfo);
	}

	@Override
	protected void initUI() {
		inflater.inflate(R.layout.wm_timeline_item_sub_web, this);
		content_iv = (ImageView) findViewById(R.id.content_iv);
		cnt_title_itv = (TextView) findViewById(R.id.cnt_title_itv);
		cnt_desc_itv = (TextView) findViewById(R.id.cnt_desc_itv);
	}

	protected V2TimeLineItemSub bindData(TextView chatting_extends_tv) {
		// The title text and default icon are set first, so they show when the object is empty or
		// its JSON cannot be parsed.
		cnt_title_itv.setText(R.string.share_to_weimi_title);
		content_iv.setImageResource(R.drawable.ic_matter_detail_normal_matter);
		if (!StringUtils.isEmpty(timeLineInfo.getObj())) {
			try {
				JSONObject json = new JSONObject(timeLineInfo.getObj());
				if (json != null) {
					if (json.has("THUMB")) {
						String mines = json.getString("THUMB");
						if (!StringUtils.isEmpty(mines)) {
							// Only a non-empty THUMB value is loaded, through the chat image path
							// with the session.
							ImageLoaderHolder.displayImage4Chat(mines, session, content_iv);
						}
					}
					// A missing TITLE throws JSONException, which is caught, so the description
					// stays as it was while a thumbnail already started still loads.
					cnt_desc_itv.setText(EmojiConversionHolder.getInstace().getExpressionString(mActivity,
							json.getString("TITLE")));
				}
			} catch (JSONException e) {
			}
		}
		setOnClickListener(this);
		setOnLongClick(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		browser(timeLineInfo);
	}

	/**
	 * 查看
	 * 
	 * @param timeLineInfo
	 */
	private void browser(TimeLineInfo timeLineInfo) {
		String bps = timeLineInfo.getObj();
		if (!StringUtils.isEmpty(bps)) {
			try {
				JSONObject json = new JSONObject(bps);
				// Opening requires a URL key; a missing URL opens nothing.
				if (json != null && json.has("URL")) {
					// The body type's name is passed along with the URL.
					WeiMiWebHolder.getInstance().toBrowser(mActivity, timeLineInfo.getBodyType().getName(),
							json.getString("URL"));
				}
			} catch (JSONException e) {
			}
		}
	}

}
