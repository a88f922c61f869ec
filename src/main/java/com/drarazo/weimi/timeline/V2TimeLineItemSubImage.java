/*
 * Shows a picture message as a thumbnail loaded from the chat URL for the row's file id, and on a
 * click opens the same URL in the image browser. The file id comes from getFid, which bindData and
 * the click path each call afresh.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import java.io.File;

import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片
 * 
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubImage extends V2TimeLineItemSub {

	private ImageView content_iv;

	public V2TimeLineItemSubImage(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity, rowInfo);
	}

	@Override
	protected void initUI() {
		inflater.inflate(R.layout.wm_timeline_item_sub_img, this);
		content_iv = (ImageView) findViewById(R.id.content_iv);
	}

	protected V2TimeLineItemSub bindData(TextView chatting_extends_tv) {
		content_iv.setImageResource(R.drawable.ic_default_pic);
		content_iv.setOnClickListener(this);
		setOnLongClick(content_iv);
		ImageLoaderHolder.displayImage(UrlHolder.getUrl4Chat(getFid(), session), content_iv);
		return this;
	}

	@Override
	public void onClick(View v) {
		browser();
	}

	private void browser() {
		ImageBrowserHolder.toBrowser(mActivity, UrlHolder.getUrl4Chat(getFid(), session));
	}

	/**
	 * Takes FNAME from the row's JSON object; if parsing fails or FNAME is missing or empty, it
	 * uses the file name of the body path, e.g. body "/sdcard/pic/a.jpg" gives "a.jpg", and keeps
	 * "wuwu.jpg" only if reading the body throws.
	 */
	private String getFid() {
		JSONObject json = new JSONObject();
		String fid = "";
		try {
			json = new JSONObject(timeLineInfo.getObj());
			if (json.has("FNAME")) {
				fid = json.getString("FNAME");
			}
		} catch (JSONException e) {

		}
		if (StringUtils.isEmpty(fid)) {
			fid = "wuwu.jpg";
			try {
				String body = new File(timeLineInfo.getBody()).getName();
				fid = body;
			} catch (Exception e) {
			}
		}
		return fid;
	}
}
