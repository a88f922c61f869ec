/*
 * Robolectric tests of the in-person ways to start or join a matter. Each test reaches its screen
 * through openOption. That helper builds the main screen, drains the screens its setup started,
 * and opens the received-matters list. It then taps the list's right action-bar button and an item
 * of the popup, and builds the screen that item starts. Codes are entered through type, which
 * feeds digits to the keyboard view's listener. The other phone is played by a second login or by
 * posts made straight to the stub server.
 */
package com.drarazo.weimi.matter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.noti.MatterNotiList;
import com.drarazo.weimi.matter.noti.MatterNotiListMaster;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.poker.PokerInfoMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Creating and joining a matter in person (four-digit code), from the option menu of the received-matters list. */
@RunWith(RobolectricTestRunner.class)
public class MatterInPersonTest {

	@BeforeClass
	public static void server() {
		// Runs once before the tests so the stub server is in place before any activity sends a
		// request.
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
		// Fails early if the option started a different screen from the class the caller asked
		// for.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity screen, String digits) {
		KeyboardView keys = (KeyboardView) screen.findViewById(R.id.keyboard_view);
		// getOnKeyboardActionListener is protected on KeyboardView, so it is called by reflection.
		// Each character's code (for example 50 for '2') is then passed to onKey as if that key
		// were pressed, with a null key-code array.
		KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(keys, "getOnKeyboardActionListener");
		for (char c : digits.toCharArray()) {
			l.onKey(c, null);
		}
		// After the last digit, StartTest.run(1500) runs before the caller waits for the screen's
		// outcome.
		StartTest.run(1500);
	}

	@Test
	public void createWithCodeThenJoinWithIt() {
		UserInfo creator = Stub.loggedIn("13900040021", "pw4021");
		MatterFourYardsCreate create = openOption(MatterFourYardsCreate.class, R.id.opt_four_yards_create);
		((EditText) create.findViewById(R.id.matter_et)).setText("四位码聚会");
		// Typing the four digits submits the code, and the creator's screen starts MatterDetail
		// once the server answers.
		type(create, "2581");
		// the detail opens when the server has answered
		until(() -> shadowOf(create).peekNextStartedActivity() != null);
		assertEquals(MatterDetail.class.getName(), StartTest.next(create));
		// A second login switches the app to the guest. The guest joins with the same code and
		// must land on the creator's matter and content.
		UserInfo guest = Stub.loggedIn("13900040022", "pw4022");
		MatterFourYardsJoin join = openOption(MatterFourYardsJoin.class, R.id.opt_four_yards_join);
		type(join, "2581");
		until(() -> shadowOf(join).peekNextStartedActivity() != null);
		Intent detail = shadowOf(join).getNextStartedActivity();
		assertEquals(MatterDetail.class.getName(), detail.getComponent().getClassName());
		MatterInfo joined = (MatterInfo) detail.getSerializableExtra("MATTER_INFO");
		assertEquals(creator.getId(), Stub.server().matter(joined.getId()).get("CID").getAsString());
		assertEquals("四位码聚会", Stub.server().matter(joined.getId()).get("MATCONT").getAsString());
	}

	@Test
	public void faceToFaceRadarShowsWhoPickedTheSameCardAndJoins() throws Exception {
		Stub.loggedIn("13900040024", "pw4024");
		MatterFace2FaceCreate create = openOption(MatterFace2FaceCreate.class, R.id.opt_face2face_create);
		GridView cards = (GridView) create.findViewById(R.id.common_gridView);
		// someone beside me has picked the same card on another phone
		MatterDetailTest.post("/wxlh/matterManage/RequestSpeCodeMatter", "UID=neighbour4024&CURBLAT=0&CURBLNG=0&SPCODE="
				+ ((PokerInfoMaster.PokerInfo) cards.getAdapter().getItem(0)).scope);
		// The neighbour's request was posted first with the first card's scope as SPCODE. So when
		// this phone picks that card and the radar opens, polling finds neighbour4024 among the
		// shown UIDs.
		cards.getAdapter().getView(0, null, cards).performClick();
		Intent intent = shadowOf(create).getNextStartedActivity();
		assertEquals(MatterFace2FaceRadar.class.getName(), intent.getComponent().getClassName());
		MatterFace2FaceRadar radar = Robolectric.buildActivity(MatterFace2FaceRadar.class, intent).setup().get();
		GridView near = (GridView) radar.findViewById(R.id.common_gridView);
		assertTrue(until(() -> shown(near).contains("neighbour4024")));
		((WeiMiActionBar) radar.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertTrue(until(() -> shadowOf(radar).peekNextStartedActivity() != null));
		MatterInfo matter = (MatterInfo) shadowOf(radar).getNextStartedActivity().getSerializableExtra("MATTER_INFO");
		// the detail opens on the matter the neighbour is in
		assertEquals(1, MatterDetailTest.ifRec(matter.getId(), "neighbour4024"));
	}

	/**
	 * The path the stub records for each match request; it is counted before the shake and
	 * compared afterwards.
	 */
	static final String MATCH = "POST /wxlh/matterManage/RequestSpeCodeMatter";

	@Test
	public void shakingTheRadarAsksAtOnceAndListensAgainAfterTheAnswer() {
		Stub.loggedIn("13900040025", "pw4025");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer to the shadow sensor manager, so that getDefaultSensor below and
		// the radar's listener have one to use.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MatterFace2FaceCreate create = openOption(MatterFace2FaceCreate.class, R.id.opt_face2face_create);
		GridView cards = (GridView) create.findViewById(R.id.common_gridView);
		cards.getAdapter().getView(0, null, cards).performClick();
		Robolectric.buildActivity(MatterFace2FaceRadar.class, shadowOf(create).getNextStartedActivity()).setup();
		int asked = java.util.Collections.frequency(Stub.server().requests(), MATCH);
		// x grows by 1000 on each poll, so every event is a large jump from the last one. Polling
		// stops once a showing popup holds shake_shake.
		float[] x = {0};
		// the phone is shaken hard until the shake popup opens
		assertTrue(until(() -> {
			x[0] += 1000;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x[0], 0, 0}).build());
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.shake_shake) != null;
		}));
		// While the shake popup is up, no sensor listener is registered. After a new match request
		// is recorded, a listener is registered again.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// the shake asks the server, and its answer lets the phone listen for the next shake
		assertTrue(until(() -> java.util.Collections.frequency(Stub.server().requests(), MATCH) > asked
				&& !shadowOf(sensors).getListeners().isEmpty()));
	}

	static String shown(GridView grid) {
		StringBuilder uids = new StringBuilder();
		// Joins every radar item's UID with a trailing space, so that a contains check can find
		// one UID in the text.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			uids.append(((MatterFace2FaceRadarInfoMaster.RadarInfo) grid.getAdapter().getItem(i)).UID).append(' ');
		}
		return uids.toString();
	}

	/**
	 * The path the stub records for each join-by-code request; unknownCodeOpensNothing counts it
	 * before typing.
	 */
	static final String JOIN = "POST /wxlh/matterManage/RecordMatterByImNumb";

	@Test
	public void unknownCodeOpensNothing() {
		Stub.loggedIn("13900040023", "pw4023");
		MatterFourYardsJoin join = openOption(MatterFourYardsJoin.class, R.id.opt_four_yards_join);
		int asked = java.util.Collections.frequency(Stub.server().requests(), JOIN);
		// For an unknown code, once a new join request is recorded and the screen stops loading,
		// no screen has been started and the join screen stays open.
		type(join, "9753");
		// the server's answer to the code has been handled
		until(() -> java.util.Collections.frequency(Stub.server().requests(), JOIN) > asked && !join.isLoading());
		assertNull(StartTest.next(join));
		assertFalse(join.isFinishing());
	}
}
