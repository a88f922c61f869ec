package com.drarazo.weimi.me;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * My profile: an edited nickname is saved on the server once.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	static long modifyCount() {
		return Stub.server().requests().stream().filter(r -> r.equals("POST /wxlh/sysManage/ModifyUserInfo")).count();
	}

	@Test
	public void nicknameEditIsSavedOnceOnStop() {
		com.drarazo.weimi.contact.PhoneBook.with();
		Stub.loggedIn("13900007201", "pw");
		ActivityController<Me> controller = Robolectric.buildActivity(Me.class).setup();
		Me me = controller.get();
		me.findViewById(MeSetMaster.MeLableId.NICK_NAME.ordinal()).performClick();
		Intent edit = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(MeSetNickName.class.getName(), edit.getComponent().getClassName());
		MeSetNickName nick = Robolectric.buildActivity(MeSetNickName.class, edit).setup().get();
		((EditText) nick.findViewById(R.id.input)).setText("Nico");
		((WeiMiActionBar) nick.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertTrue(nick.isFinishing());
		shadowOf(me).receiveResult(edit, Activity.RESULT_OK, shadowOf(nick).getResultIntent());

		long before = modifyCount();
		controller.pause().stop();
		assertTrue(until(() -> "Nico".equals(Stub.server().user("13900007201", null).get("nickName").getAsString())));
		assertEquals(before + 1, modifyCount());
		controller.start().resume().pause().stop();
		com.drarazo.weimi.StartTest.run(1000);
		assertEquals(before + 1, modifyCount());
	}
}
