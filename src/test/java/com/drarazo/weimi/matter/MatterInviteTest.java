package com.drarazo.weimi.matter;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.noti.MatterNotiList;
import com.drarazo.weimi.matter.noti.MatterNotiListMaster;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inviting someone, the invitee's inbox and accepting there; the invitee list of a matter. */
@RunWith(RobolectricTestRunner.class)
public class MatterInviteTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** The inviter creates a matter from the invitee's chat (redirectSendMatter with that person); returns its id. */
	static String invite(UserInfo invitee, String content) {
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		PersonInfo person = new PersonInfo();
		person.setId(invitee.getId());
		person.setLh_id(invitee.getValnotorNo());
		person.setNumber(invitee.getPhone());
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		int sent0 = java.util.Collections.frequency(Stub.server().requests(), "UDP 0401");
		main.redirectSendMatter(person, "");
		MatterEdit edit = Robolectric.buildActivity(MatterEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
		JsonObject sent = MatterEditTest.save(edit, content);
		for (int i = 0; i < 30 && java.util.Collections.frequency(Stub.server().requests(), "UDP 0401") == sent0; i++) {
			StartTest.run(200);
		}
		return sent.get("MATID").getAsString();
	}

	@Test
	public void inviteeAcceptsFromInbox() {
		UserInfo guest = Stub.loggedIn("13900040031", "pw4031");
		Stub.loggedIn("13900040032", "pw4032");
		String id = invite(guest, "春游");
		Stub.loggedIn("13900040031", "pw4031");
		StartTest.run(2000);
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		new MatterNotiListMaster.MatterNotiListGo(main).go();
		MatterNotiList inbox = Robolectric.buildActivity(MatterNotiList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		StartTest.run(1000);
		ListView list = (ListView) inbox.findViewById(R.id.common_listView);
		assertTrue(list.getAdapter().getCount() > 0);
		Intent intent = null;
		for (int i = list.getHeaderViewsCount(); intent == null && i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list).performClick();
			intent = shadowOf(inbox).getNextStartedActivity();
		}
		assertEquals(MatterNotepad.class.getName(), intent.getComponent().getClassName());
		MatterNotepad notepad = Robolectric.buildActivity(MatterNotepad.class, intent).setup().get();
		StartTest.run(1000);
		notepad.findViewById(R.id.matter_notepad).performClick();
		StartTest.run(1500);
		assertEquals(1, Stub.server().matter(id).getAsJsonArray("INVIT").get(1).getAsJsonObject().get("IF_REC").getAsInt());
		assertEquals(Activity.RESULT_OK, shadowOf(notepad).getResultCode());
		// the inbox reloads when the notepad returns: the accepted letter leaves it
		int rows = list.getAdapter().getCount();
		shadowOf(inbox).receiveResult(intent, Activity.RESULT_OK, shadowOf(notepad).getResultIntent());
		assertTrue(until(() -> list.getAdapter().getCount() < rows));
	}
}
