/*
 * Types codes on the keypad of the join screen and counts join requests in the server log. The
 * trivial codes 1234 and 7777 must add none, while 2580 must add exactly one.
 */
package com.drarazo.weimi.f2f;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.KeyboardView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.matter.MatterFourYardsJoin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The four-digit code keypad of the in-person matter screens refuses trivial codes.
 */
@RunWith(RobolectricTestRunner.class)
public class Face2FaceTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/**
	 * Counts the join-by-number posts logged so far; callers compare counts taken before and
	 * after, since the log is shared.
	 */
	static long joins() {
		return Stub.server().requests().stream().filter(r -> r.startsWith("POST /wxlh/matterManage/RecordMatterByImNumb")).count();
	}

	static void type(KeyboardView keys, String digits) {
		// The listener is read through the view's own getter by reflection. Each char is passed as
		// its key code, so '1' sends 49.
		KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(keys, "getOnKeyboardActionListener");
		for (char c : digits.toCharArray()) {
			l.onKey(c, null);
		}
	}

	@Test
	public void trivialCodesAreRefusedAndAGoodOneJoins() {
		com.drarazo.weimi.contact.PhoneBook.with();
		Stub.loggedIn("13900007501", "pw");
		MatterFourYardsJoin join = Robolectric.buildActivity(MatterFourYardsJoin.class).setup().get();
		// Waits 1500 ms so the screen finishes its setup before the keypad is looked up.
		StartTest.run(1500);
		KeyboardView keys = (KeyboardView) join.findViewById(R.id.keyboard_view);
		long before = joins();
		type(keys, "1234");
		type(keys, "7777");
		StartTest.run(500);
		// After both trivial codes and a 500 ms wait, the count must not have moved.
		assertEquals(before, joins());
		type(keys, "2580");
		assertTrue(until(() -> joins() == before + 1));
	}
}
