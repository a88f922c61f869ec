/*
 * Feeds a hand-built UDP answer for a message sent by phone number straight into the network
 * parser. It then checks three things: the parser starts the alert service with the recipient's
 * number, the service adds an overlay window, and tapping the overlay's confirm button sends an
 * SMS to that number. Only a locally saved user is set up first; no server or login takes part,
 * just the app's parser and service and Robolectric's shadows.
 */
package com.drarazo.weimi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;

import com.calrelor.sptas.R;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataControl;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.udp.UDPProtocolBuildHolder;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The overlay for a recipient who is not on the app: the server's answer opens it, and confirming
 * sends the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiMiAlertServiceTest {

	@Test
	public void unknownRecipientGetsTheSmsOffer() throws Exception {
		UserInfo user = new UserInfo();
		user.setId("uid-alert");
		user.setPhone("13600000801");
		UserInfoHolder.save(user);
		String body = new JSONObject().put("STATUS", 3).put("PHONENU", "13900009999").put("MSGTP", 1).put("MSGTM", "20260101120000").toString();
		String data = UDPProtocolBuildHolder.getProtocolHeader(48 + body.getBytes().length, "SESSION801ABCDEF", "261216120000800",
				RequestCodes.SEND_MESSAGE_BY_PHONE) + body + "\u001a";
		NetworkDataControl.getInstance().paserCenter(false, data.indexOf("\u001a"), data, data.getBytes());
		StartTest.run(200);

		Intent started = null;
		// Drains every started service and keeps the last one whose class is the alert service, so
		// other services started by the parser are ignored. If none matches, started stays null
		// and the next assertion fails.
		for (Intent i; (i = shadowOf(WeiMiApplication.getApplication()).getNextStartedService()) != null;) {
			started = WeiMiAlertService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		assertEquals("13900009999", started.getStringExtra("number"));
		WeiMiAlertService service = Robolectric.buildService(WeiMiAlertService.class, started).create().startCommand(0, 1).get();
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// The overlay is the view most recently added to the window manager, hence the last index.
		views.get(views.size() - 1).findViewById(R.id.confirm).performClick();
		StartTest.run(200);
		// The default subscription's shadow records the sent message, and its destination must be
		// the number from the packet.
		assertEquals("13900009999", shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).getLastSentTextMessageParams().getDestinationAddress());
	}
}
