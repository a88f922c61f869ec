/*
 * Builds a Yixin web-page share and hands it to the Yixin SDK. The constructor registers the app
 * under the configured app id. sendWebPage fills a message with the url, title, description and a
 * small JPEG thumbnail, then sends it to a chat or to the timeline. When the SDK refuses the
 * request, a toast says the Yixin client is unavailable.
 */
package com.calrelor.sptas.yxapi;

import android.graphics.Bitmap;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * 易信分享
 */
public interface YiXinMaster {

	/**
	 * Sends web pages to a Yixin chat or, with toTimeline, to the Yixin moments. Yixin answers
	 * through YXEntryActivity.
	 */
	public static class YiXinLogic {

		private WeiMiActivity mActivity;
		private IYXAPI api;

		public YiXinLogic(WeiMiActivity activity) {
			mActivity = activity;
			// The API object is created and registered once per logic instance, and every later
			// send from that instance reuses it.
			api = YXAPIFactory.createYXAPI(activity, YXApiConfig.APP_ID);
			api.registerApp();
		}

		public void sendWebPage(String url, String title, String description, String imgPath, boolean toTimeline) {
			YXWebPageMessageData webPage = new YXWebPageMessageData();
			webPage.webPageUrl = url;
			YXMessage msg = new YXMessage(webPage);
			msg.title = title;
			msg.description = description;
			msg.thumbData = thumbData(imgPath);

			SendMessageToYX.Req req = new SendMessageToYX.Req();
			// The millisecond timestamp keeps the transactions of successive shares apart, unless
			// two are sent within the same millisecond.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			req.scene = toTimeline ? SendMessageToYX.Req.YXSceneTimeline : SendMessageToYX.Req.YXSceneSession;
			if (!api.sendRequest(req))
				WeiMiToast.show(mActivity.getString(R.string.yixin_client_inavailable));
		}

		/**
		 * Returns null when the path is null, the file is missing or the file cannot be decoded,
		 * and the message then goes out without a thumbnail. Otherwise the bitmap is shrunk with
		 * the 80 by 80 limit and written as JPEG at quality 80.
		 */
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
