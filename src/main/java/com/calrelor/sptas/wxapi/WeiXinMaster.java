/*
 * Shares to WeChat through its SDK. WeiXinLogic registers the app id when it is built. It wraps a
 * web-page or text object in a WXMediaMessage, and send puts that into a request for a chat or for
 * moments. When sendReq returns false, a toast shows the wechat_client_inavailable string.
 */
package com.calrelor.sptas.wxapi;

import android.graphics.Bitmap;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * 微信分享
 */
public interface WeiXinMaster {

	/**
	 * Sends web pages and texts to a WeChat chat or, with toTimeline, to moments.
	 */
	public static class WeiXinLogic {

		private WeiMiActivity mActivity;
		private IWXAPI api;

		public WeiXinLogic(WeiMiActivity activity) {
			mActivity = activity;
			// The app id is registered here, before send makes any request.
			api = WXAPIFactory.createWXAPI(activity, WXApiConfig.APP_ID, false);
			api.registerApp(WXApiConfig.APP_ID);
		}

		/**
		 * The picture at imgPath becomes an 80x80 thumbnail; a missing picture sends none.
		 */
		public void sendWebPage(String url, String title, String description, String imgPath, boolean toTimeline) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			// Null when no picture can be read, and then no thumbnail is attached.
			msg.thumbData = thumbData(imgPath);
			send("webpage", msg, toTimeline);
		}

		public void sendTextMsg(String text, boolean toTimeline) {
			WXTextObject textObject = new WXTextObject();
			textObject.text = text;
			WXMediaMessage msg = new WXMediaMessage(textObject);
			// A text message also carries the text as its description.
			msg.description = text;
			send("text", msg, toTimeline);
		}

		private void send(String type, WXMediaMessage msg, boolean toTimeline) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type followed by the current time in milliseconds, such as
			// "text" plus the millis.
			req.transaction = type + System.currentTimeMillis();
			req.message = msg;
			// toTimeline sends to moments; otherwise the message goes to a chat.
			req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			if (!api.sendReq(req))
				WeiMiToast.show(mActivity.getString(R.string.wechat_client_inavailable));
		}

		static byte[] thumbData(String imgPath) {
			// A null path, a missing file or a file that FileHolder cannot decode gives null.
			if (imgPath == null || !new File(imgPath).exists())
				return null;
			Bitmap bitmap = FileHolder.decodeFile(new File(imgPath));
			if (bitmap == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Scaled by ImageCompressUtil to 80 by 80 and encoded as JPEG at quality 80.
			ImageCompressUtil.compressBySize(bitmap, 80, 80).compress(Bitmap.CompressFormat.JPEG, 80, out);
			return out.toByteArray();
		}
	}
}
