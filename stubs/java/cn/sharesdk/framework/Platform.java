// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): one share target such as QQ or QZone.
// share takes the request, keeps it in TAKEN, logs it and reports it done on the main thread; no platform is reached.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	/** What each share took (its values, and the platform's name under "platform"), oldest first. */
	public static final java.util.List<HashMap<String, Object>> TAKEN = new java.util.ArrayList<HashMap<String, Object>>();

	/** What is shared. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}
	}

	private final String name;
	private PlatformActionListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Turns single sign-on off; the stand-in has no sign-on. */
	public void SSOSetting(boolean disabled) {
	}

	public void share(final ShareParams params) {
		Log.i("ShareSDK", name + " share " + params.values);
		HashMap<String, Object> taken = new HashMap<String, Object>(params.values);
		taken.put("platform", name);
		TAKEN.add(taken);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.values));
			}
		});
	}
}
