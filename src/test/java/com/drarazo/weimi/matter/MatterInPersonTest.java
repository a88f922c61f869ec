package com.drarazo.weimi.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.noti.MatterNotiList;
import com.drarazo.weimi.matter.noti.MatterNotiListMaster;
import com.drarazo.weimi.plat.WeiMiPlat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Creating and joining a matter in person (four-digit code), from the option menu of the received-matters list. */
@RunWith(RobolectricTestRunner.class)
public class MatterInPersonTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Opens the received-matters list from the main screen, its option menu, and the given option; returns that screen. */
	static <T extends Activity> T openOption(Class<T> screen, int option) {
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		new MatterNotiListMaster.MatterNotiListGo(main).go();
		MatterNotiList list = Robolectric.buildActivity(MatterNotiList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.actionbar_right_btn).performClick();
		shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity screen, String digits) {
		KeyboardView keys = (KeyboardView) screen.findViewById(R.id.keyboard_view);
		KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(keys, "getOnKeyboardActionListener");
		for (char c : digits.toCharArray()) {
			l.onKey(c, null);
		}
		StartTest.run(1500);
	}

	@Test
	public void createWithCodeThenJoinWithIt() {
		UserInfo creator = Stub.loggedIn("13900040021", "pw4021");
		MatterFourYardsCreate create = openOption(MatterFourYardsCreate.class, R.id.opt_four_yards_create);
		((EditText) create.findViewById(R.id.matter_et)).setText("四位码聚会");
		type(create, "2581");
		assertEquals(MatterDetail.class.getName(), StartTest.next(create));
		UserInfo guest = Stub.loggedIn("13900040022", "pw4022");
		MatterFourYardsJoin join = openOption(MatterFourYardsJoin.class, R.id.opt_four_yards_join);
		type(join, "2581");
		Intent detail = shadowOf(join).getNextStartedActivity();
		assertEquals(MatterDetail.class.getName(), detail.getComponent().getClassName());
		MatterInfo joined = (MatterInfo) detail.getSerializableExtra("MATTER_INFO");
		assertEquals(creator.getId(), Stub.server().matter(joined.getId()).get("CID").getAsString());
		assertEquals("四位码聚会", Stub.server().matter(joined.getId()).get("MATCONT").getAsString());
	}

	@Test
	public void unknownCodeOpensNothing() {
		Stub.loggedIn("13900040023", "pw4023");
		MatterFourYardsJoin join = openOption(MatterFourYardsJoin.class, R.id.opt_four_yards_join);
		type(join, "9753");
		assertNull(StartTest.next(join));
		assertFalse(join.isFinishing());
	}
}
