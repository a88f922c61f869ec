/*
 * Sends one share through ShareSDK. The setters fill a single ShareParams and two flags, and share
 * uses them all, so every setter must run before share. share resolves the platform by target,
 * sets SSO and a wrapping listener, then sends; each outcome shows a toast first and then reaches
 * the caller's listener, which may be null.
 */
package com.drarazo.weimi.share;

import android.app.Activity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * One-call share through ShareSDK: the setters fill the share parameters, and share sends them to
 * the target's platform. The caller's listener gets the result; the notification title is shown
 * with the outcome.
 */
public class ShareOptionHolder {

	private final Activity mActivity;
	private final PlatformActionListener listener;
	private final Platform.ShareParams shareParams = new Platform.ShareParams();
	/**
	 * Passed to the platform's SSOSetting on each share.
	 */
	private boolean disableSSO = false;
	private int notificationIcon;
	/**
	 * Starts empty, so without setNotification the toast text begins with a space.
	 */
	private String notificationTitle = "";

	public ShareOptionHolder(Activity activity, PlatformActionListener listener) {
		this.mActivity = activity;
		this.listener = listener;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		shareParams.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParams.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		shareParams.setText(text);
	}

	public void setImagePath(String imagePath) {
		shareParams.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		shareParams.setUrl(url);
	}

	public void setComment(String comment) {
		shareParams.setComment(comment);
	}

	public void setSite(String site) {
		shareParams.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParams.setSiteUrl(siteUrl);
	}

	/**
	 * QQ and QZONE map to ShareSDK's "QQ" and "QZone" platforms; any other target is sent under
	 * its own name.
	 */
	public void share(TargetAppInfo targetAppInfo) {
		TargetAppDefine target = targetAppInfo.getTargetAppDefine();
		// By default the enum constant's name, e.g. WECHAT is looked up as "WECHAT".
		String name = target.name();
		// Targets are compared by id, not by constant.
		if (target.id == TargetAppDefine.QQ.id) {
			name = "QQ";
		} else if (target.id == TargetAppDefine.QZONE.id) {
			name = "QZone";
		}
		// The SDK is initialised on every share, before the platform is looked up.
		ShareSDK.initSDK(mActivity);
		Platform platform = ShareSDK.getPlatform(mActivity, name);
		platform.SSOSetting(disableSSO);
		// The wrapper shows the outcome before the caller's listener runs; the caller is skipped
		// when null.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				notice("分享成功");
				if (listener != null)
					listener.onComplete(platform, action, result);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				notice("分享失败");
				if (listener != null)
					listener.onError(platform, action, t);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				notice("分享已取消");
				if (listener != null)
					listener.onCancel(platform, action);
			}
		});
		platform.share(shareParams);
	}

	private void notice(String text) {
		// Text is the title, a space and the outcome, e.g. "Photos 分享成功".
		Toast.makeText(mActivity, notificationTitle + " " + text, Toast.LENGTH_SHORT).show();
	}
}
