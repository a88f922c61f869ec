/*
 * Tests the flows of WeiMiShareMaster, mostly hosted on a V2Setting screen: sharing a matter to
 * WeChat and to WeiMi through a short URL, returning a matter on creation, inviting by SMS, and
 * recommending the app from the settings, the side menu and to QQ. The settings helper logs in and
 * opens the host. The pick helper waits for the share popup and taps one target, and popup returns
 * the showing popup or null. The matter helper builds a fixed MatterInfo. What leaves the app is
 * read from the recorded lists WXAPIFactory.TAKEN and Platform.TAKEN, from started activities and
 * from the activity's result.
 */
package com.drarazo.weimi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.api.open.WeiMiAPIOpen;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.ShareUrlInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.setting.V2Setting;
import com.drarazo.weimi.share.WeiMiShareMaster.WeiMiShareLogic;
import com.drarazo.weimi.share.WeiMiShareMaster.WeiMiShareUI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The password is "pw" plus the digits from index 7 on; for 13900110001 that is "pw0001".
	 * isTmpUser false keeps the host off the temporary-user path.
	 */
	public static V2Setting settings(String phone) {
		Stub.loggedIn(phone, "pw" + phone.substring(7));
		return Robolectric.buildActivity(V2Setting.class, new Intent().putExtra("isTmpUser", false)).setup().get();
	}

	/** Waits for the share menu (shown once the short URL is had) and taps the target. */
	public static void pick(Activity activity, TargetAppDefine target) {
		// The menu appears only after the short URL is known, so this polls until a showing popup
		// exists.
		assertTrue("share menu", ContactsTest.until(() -> popup(activity) != null));
		GridView grid = (GridView) popup(activity).getContentView().findViewById(R.id.wei_share_widget);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matches on the item's TargetAppDefine, so the grid order does not matter.
			if (((TargetAppInfo) grid.getAdapter().getItem(i)).getTargetAppDefine() == target) {
				// Clicks with no view, using the position as both position and id.
				grid.performItemClick(null, i, i);
				// Lets the work started by the tap run for 1500 ms before the caller inspects its
				// output.
				StartTest.run(1500);
				return;
			}
		}
		// Reached only when no grid item has the target.
		throw new AssertionError("no target " + target);
	}

	static PopupWindow popup(Activity activity) {
		// Reads the application's latest popup; a dismissed one counts as absent, so until waits
		// for a popup that is actually showing.
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		return pop != null && pop.isShowing() ? pop : null;
	}

	static MatterInfo matter(String id) {
		MatterInfo matter = new MatterInfo();
		matter.setId(id);
		// The template id "t1" appears in the short-URL request path that the first test counts.
		matter.setTmplId("t1");
		matter.setContent("周末爬山");
		return matter;
	}

	/** A matter's short URL comes from the server, is kept, and goes to WeChat as a web page. */
	@Test
	public void sharesMatterToWeChatThroughShortUrl() {
		V2Setting host = settings("13900110001");
		WeiMiShareLogic logic = new WeiMiShareLogic(host, WeiMiShareUI.SHARE_MATTER);
		// The UI is set up before any menu is shown; every test here does this right after
		// building the logic.
		logic.initUI(null);
		logic.showMenu4MatterDetail(matter("m110001"));
		pick(host, TargetAppDefine.WECHAT);
		// The last recorded request is the one this share just sent.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.TAKEN.get(WXAPIFactory.TAKEN.size() - 1);
		String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		assertTrue(url, url.endsWith("/s/m110001"));
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("周末爬山", req.message.description);
		// The URL is kept under the matter id and type, which lets a later share reuse it.
		assertEquals(url, ShareUrlInfoHolder.query("m110001", ShareUrlInfo.ShareUrlType.MATTER).getUrl());

		// a second share takes the kept URL, with no request to the server; WeiMi opens the open API screen
		logic.showMenu4MatterDetail(matter("m110001"));
		pick(host, TargetAppDefine.WEIMI);
		// Counts URL requests for this matter and template; exactly one over both shares shows
		// that the second share reused the kept URL.
		int asked = 0;
		for (String r : Stub.server().requests())
			asked += r.startsWith("POST /urlV1.1/m110001/t1/") ? 1 : 0;
		assertEquals(1, asked);
		Intent open = shadowOf(host).getNextStartedActivity();
		// Skips other started activities until the one for WeiMiAPIOpen.
		while (open != null && !WeiMiAPIOpen.class.getName().equals(open.getComponent().getClassName()))
			open = shadowOf(host).getNextStartedActivity();
		assertEquals("com.drarazo.weimi.api.WMWebPageMessageData", open.getStringExtra("_weimimessage_dataClass"));
		assertEquals(url, open.getStringExtra("_weimiWebPageMessageData_webPageUrl"));
		assertEquals("周末爬山", open.getStringExtra("_weimimessage_description"));
		assertNotNull(open.getByteArrayExtra("_weimimessage_thumbdata"));
	}

	/** On creation with no invitee outside the app, no menu shows and the matter goes back to the caller. */
	@Test
	public void onCreateReturnsTheMatterToTheCaller() {
		V2Setting host = settings("13900110002");
		WeiMiShareLogic logic = new WeiMiShareLogic(host, WeiMiShareUI.SHARE_ON_CREATE_MATTER);
		logic.initUI(null);
		// This matter has no invitees at all.
		logic.showMenu4MatterOnCreate(matter("m110002"), true);
		StartTest.run(300);
		// No menu was shown; the matter went straight back through the activity result.
		assertNull(popup(host));
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		Intent result = shadowOf(host).getResultIntent();
		assertEquals("m110002", ((MatterInfo) result.getSerializableExtra("MATTER_INFO")).getId());
		assertTrue(result.getBooleanExtra("edit", false));
		assertTrue(host.isFinishing());
	}

	/** On creation, invitees outside the app are invited by SMS with the short URL; the matter then goes back. */
	@Test
	public void invitesOutsidersBySmsOnCreate() {
		V2Setting host = settings("13900110005");
		WeiMiShareLogic logic = new WeiMiShareLogic(host, WeiMiShareUI.SHARE_ON_CREATE_MATTER);
		logic.initUI(null);
		MatterInfo matter = matter("m110005");
		// Two invitees who are outside the app; their numbers make up the SMS recipients.
		matter.setInvitePersons(new ArrayList<PersonInfo>(Arrays.asList(new PersonInfo("13900000051", "甲"), new PersonInfo("13900000052", "乙"))));
		logic.showMenu4MatterOnCreate(matter, false);
		pick(host, TargetAppDefine.SMS);
		Intent sms = null;
		// Drains all started activities and keeps the last ACTION_SENDTO one.
		for (Intent i = shadowOf(host).getNextStartedActivity(); i != null; i = shadowOf(host).getNextStartedActivity())
			sms = Intent.ACTION_SENDTO.equals(i.getAction()) ? i : sms;
		// The numbers are joined with commas, in the order of the invitee list.
		assertEquals("smsto:13900000051,13900000052", sms.getDataString());
		// The body ends with a newline and the short URL now kept for the matter.
		assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + ShareUrlInfoHolder.query("m110005", ShareUrlInfo.ShareUrlType.MATTER).getUrl()));
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertTrue(host.isFinishing());
	}

	/** Recommending the app from the settings: SMS gets the invitation text. */
	@Test
	public void recommendsTheAppBySmsFromSettings() {
		V2Setting host = settings("13900110003");
		host.findViewById(R.id.bu_setting_recommend).performClick();
		pick(host, TargetAppDefine.SMS);
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The whole body is the app's invitation text, with no URL added.
		assertEquals(host.getString(R.string.shared_sms_content), sms.getStringExtra("sms_body"));
	}

	/** On the main screen the avatar opens the side menu, whose recommend row shows the share menu over the screen. */
	@Test
	public void recommendsTheAppFromTheSideMenu() {
		Stub.loggedIn("13900110006", "pw0006");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		StartTest.run(300);
		// The avatar inside the tab content opens the side menu; its support row is the recommend
		// entry.
		main.findViewById(R.id.realtabcontent).findViewById(R.id.user_icon).performClick();
		main.findViewById(R.id.wm_slidingpane_menu).findViewById(R.id.support).performClick();
		assertTrue("share menu", ContactsTest.until(() -> popup(main) != null));
		// The heading text of the popup tells this recommend menu apart from other popups.
		assertTrue(((TextView) popup(main).getContentView().findViewById(R.id.notes)).getText().toString().startsWith("通过以下方式推荐"));
	}

	/** Recommending to QQ goes through ShareSDK with text only: no image, no URL. */
	@Test
	public void recommendsTheAppToQqAsTextOnly() {
		V2Setting host = settings("13900110004");
		host.findViewById(R.id.bu_setting_recommend).performClick();
		pick(host, TargetAppDefine.QQ);
		// The last recorded ShareSDK call; the url and image path are empty strings rather than
		// absent.
		HashMap<String, Object> qq = Platform.TAKEN.get(Platform.TAKEN.size() - 1);
		assertEquals("QQ", qq.get("platform"));
		assertEquals(host.getString(R.string.shared_weixin_qq_content), qq.get("text"));
		assertEquals("", qq.get("url"));
		assertEquals("", qq.get("imagePath"));
	}
}
