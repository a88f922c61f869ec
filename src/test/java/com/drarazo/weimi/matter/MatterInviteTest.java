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
import com.drarazo.weimi.db.MatterLetterHolder;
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
		// the invitation goes out over UDP after the server has the matter
		until(() -> java.util.Collections.frequency(Stub.server().requests(), "UDP 0401") > sent0);
		return sent.get("MATID").getAsString();
	}

	@Test
	public void inviteeAcceptsFromInbox() {
		UserInfo guest = Stub.loggedIn("13900040031", "pw4031");
		UserInfo host = Stub.loggedIn("13900040032", "pw4032");
		String id = invite(guest, "春游");
		Stub.loggedIn("13900040031", "pw4031");
		// the invitation reaches the guest's inbox store after the login
		assertTrue(until(() -> MatterLetterHolder.query(id, host.getId(), guest.getId()) != null));
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		new MatterNotiListMaster.MatterNotiListGo(main).go();
		MatterNotiList inbox = Robolectric.buildActivity(MatterNotiList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.common_listView);
		assertTrue(until(() -> listed(list).contains(id)));
		Intent intent = null;
		for (int i = list.getHeaderViewsCount(); intent == null && i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list).performClick();
			intent = shadowOf(inbox).getNextStartedActivity();
		}
		assertEquals(MatterNotepad.class.getName(), intent.getComponent().getClassName());
		MatterNotepad notepad = Robolectric.buildActivity(MatterNotepad.class, intent).setup().get();
		// the join button is enabled once the matter's details have come from the server
		assertTrue(until(() -> notepad.findViewById(R.id.matter_notepad).isEnabled()));
		notepad.findViewById(R.id.matter_notepad).performClick();
		StartTest.eventually(() -> {
			assertEquals(1, Stub.server().matter(id).getAsJsonArray("INVIT").get(1).getAsJsonObject().get("IF_REC").getAsInt());
			assertEquals(Activity.RESULT_OK, shadowOf(notepad).getResultCode());
		});
		// the inbox reloads when the notepad returns: the accepted letter leaves it
		shadowOf(inbox).receiveResult(intent, Activity.RESULT_OK, shadowOf(notepad).getResultIntent());
		assertTrue(until(() -> !listed(list).contains(id)));
	}

	/** The matters of the letters the inbox lists. */
	static String listed(ListView list) {
		StringBuilder ids = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ids.append(((MatterInfo) list.getAdapter().getItem(i)).getId()).append(' ');
		}
		return ids.toString();
	}
}
