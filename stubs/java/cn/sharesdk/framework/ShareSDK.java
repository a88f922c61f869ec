// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
