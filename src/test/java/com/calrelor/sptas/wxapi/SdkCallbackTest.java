/*
 * Checks the WeChat and Yixin SDK callback screens. A share picked from the settings screen's
 * recommend button leads to the entry activity, which finishes and shows a toast. An intent
 * carrying a request transaction makes the entry activity finish and open Welcome. Each register
 * receiver adds its app ID to the SDK factory's REGISTERED set. Both tests use enter() to open an
 * entry screen and learn which screen it starts next.
 */
package com.calrelor.sptas.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrelor.sptas.R;
import com.calrelor.sptas.yxapi.AppRegister;
import com.calrelor.sptas.yxapi.YXApiConfig;
import com.calrelor.sptas.yxapi.YXEntryActivity;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.setting.V2Setting;
import com.drarazo.weimi.share.ShareTest;
import com.drarazo.weimi.share.TargetAppDefine;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.YXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkCallbackTest {

	/** Opens the entry screen the SDK started (or the one given) and returns the screen it goes on to. */
	static String enter(Class<? extends Activity> entry, Intent intent) {
		// For the share case, this proves the activity started after the pick is the entry screen
		// itself.
		assertEquals(entry.getName(), intent.getComponent().getClassName());
		// Drains activities started before, so the one read after setup can only come from the
		// entry screen.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens opened before
		}
		Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
		// The entry screen finishes itself during setup whether it handled a response or a
		// request.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when the entry screen started nothing, as for a share response.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** WeChat answers a share with a toast; a request from WeChat opens Welcome; the receiver registers the app id. */
	@Test
	public void weChatResponseRequestAndRegister() {
		V2Setting host = ShareTest.settings("13900110011");
		host.findViewById(R.id.bu_setting_recommend).performClick();
		ShareTest.pick(host, TargetAppDefine.WECHAT_CMTS);
		// A share response opens no further screen; its only visible effect is the toast checked
		// next.
		assertEquals(null, enter(WXEntryActivity.class, shadowOf(host).getNextStartedActivity()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// The request-transaction extra makes the entry screen treat the intent as a request from
		// the SDK rather than a response.
		Intent req = new Intent(host, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_REQ_TRANSACTION, "ask1");
		assertEquals(Welcome.class.getName(), enter(WXEntryActivity.class, req));

		// Clearing the set first means the contains check proves that this receiver call did the
		// registering.
		WXAPIFactory.REGISTERED.clear();
		// An empty intent is enough, because the receiver ignores the intent's contents.
		new WeixinRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertTrue(WXAPIFactory.REGISTERED.contains(WXApiConfig.APP_ID));
	}

	/** The same for Yixin: its moments share is answered with a toast, a request opens Welcome. */
	@Test
	public void yixinResponseRequestAndRegister() {
		V2Setting host = ShareTest.settings("13900110012");
		host.findViewById(R.id.bu_setting_recommend).performClick();
		ShareTest.pick(host, TargetAppDefine.YIXIN_CMTS);
		assertEquals(null, enter(YXEntryActivity.class, shadowOf(host).getNextStartedActivity()));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		Intent req = new Intent(host, YXEntryActivity.class).putExtra(YXAPIFactory.EXTRA_REQ_TRANSACTION, "ask2");
		// Same request path as WeChat, using the Yixin extra.
		assertEquals(Welcome.class.getName(), enter(YXEntryActivity.class, req));

		YXAPIFactory.REGISTERED.clear();
		new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertTrue(YXAPIFactory.REGISTERED.contains(YXApiConfig.APP_ID));
	}
}
