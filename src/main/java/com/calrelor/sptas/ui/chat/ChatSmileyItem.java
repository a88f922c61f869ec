/*
 * Wraps one emoji bitmap in an inflated frame whose image view getIv exposes.
 */
package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrelor.sptas.R;

public class ChatSmileyItem extends FrameLayout {

	private ImageView iv;

	public ChatSmileyItem(Context context, Bitmap bitmap) {
			super(context);
			init(context, bitmap);
	}

	private void init(Context context, Bitmap bitmap) {
			LayoutInflater.from(context).inflate(
					R.layout.bu_common_framelayout_iv, this);
			iv = (ImageView) this.findViewById(R.id.iv);
			if (null != bitmap) {
				// The size is a raw 40 by 40 pixels, not scaled for density. With a null bitmap,
				// the image view keeps the inflated layout's size and image.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						40,
						40
						);
				iv.setLayoutParams(params);
				iv.setImageBitmap(bitmap);
			}
	}

	public ImageView getIv() {
			return iv;
	}

}
