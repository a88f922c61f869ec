package com.calrelor.sptas.wmapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.drarazo.weimi.api.open.WeiMiAPIOpen;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.ImageCompressUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * 唯米分享: shares a web page to WeiMi contacts through the open API screen.
 */
public interface WeiMiMaster {

	/**
	 * Opens WeiMiAPIOpen with a web-page message, as another app would, so the user picks the
	 * contacts to send it to.
	 */
	public static class WeiMiLogic {

		private WeiMiActivity mActivity;

		public WeiMiLogic(WeiMiActivity activity) {
			mActivity = activity;
		}

		/**
		 * WeiMi has no timeline, so toTimeline is not used.
		 */
		public void sendWebPage(String url, String title, String description, String imgPath, boolean toTimeline) {
			Bundle bundle = new Bundle();
			bundle.putString("_weimimessage_dataClass", "com.drarazo.weimi.api.WMWebPageMessageData");
			bundle.putString("_weimiWebPageMessageData_webPageUrl", url);
			bundle.putString("_weimimessage_title", title);
			bundle.putString("_weimimessage_description", description);
			byte[] thumb = thumbData(imgPath);
			if (thumb != null)
				bundle.putByteArray("_weimimessage_thumbdata", thumb);

			Intent intent = new Intent(mActivity, WeiMiAPIOpen.class);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}

		static byte[] thumbData(String imgPath) {
			if (imgPath == null || !new File(imgPath).exists())
				return null;
			Bitmap bitmap = FileHolder.decodeFile(new File(imgPath));
			if (bitmap == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageCompressUtil.compressBySize(bitmap, 80, 80).compress(Bitmap.CompressFormat.JPEG, 80, out);
			return out.toByteArray();
		}
	}
}
