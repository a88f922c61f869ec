/*
 * Tests schedules end to end against the stub server and the local ScheduleInfoHolder store. The
 * cases are: creating and editing through the editor screen, listing and deleting on the main
 * screen's schedule tab, adding a matter as a schedule, moving a contact tip, and resending
 * offline work through RunOffService. The edit helper drives the editor the way a user does and
 * waits for its loading to end. The onServer helper finds a schedule on the server by its text.
 * Most checks compare that server copy with the local row queried by the same schedule id and user
 * id.
 */
package com.drarazo.weimi.matter.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.data.RunOffService;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.google.gson.JsonObject;

import org.bu.android.misc.StartHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Depth-first search of the view tree for a TextView whose text contains the string; the first
	 * hit ends the search, and a childless non-text view gives false.
	 */
	static boolean hasText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scans the user's schedules on the server for the first whose SCHDITMECONT equals the text
	 * exactly; null when none matches, which the tests use to assert a schedule is gone.
	 */
	static JsonObject onServer(String uid, String cont) {
		for (JsonObject s : Stub.server().schedulesOf(uid)) {
			if (s.get("SCHDITMECONT").getAsString().equals(cont)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Opens the editor with the schedule and the edit flag as extras, types the text and presses
	 * the bar's last action. Callers later query the local store with the id of the info they
	 * passed in.
	 */
	static ScheduleEdit edit(ScheduleInfo info, boolean isEdit, String text) {
		Intent intent = new Intent(WeiMiApplication.getApplication(), ScheduleEdit.class);
		intent.putExtra("mScheduleInfo", info);
		intent.putExtra("isEdit", isEdit);
		ScheduleEdit acty = Robolectric.buildActivity(ScheduleEdit.class, intent).setup().get();
		((EditText) acty.findViewById(R.id.comment_edit)).setText(text);
		WeiMiActionBar bar = (WeiMiActionBar) acty.findViewById(R.id.actionbar);
		bar.getAction(bar.getActionCount() - 1).performClick();
		// the editor shows its loading until the server has answered (not at all for an empty text)
		assertTrue(ContactsTest.until(() -> !acty.isLoading()));
		return acty;
	}

	@Test
	public void scheduleTabShowsTheDaysSchedules() {
		UserInfo user = Stub.loggedIn("13900005001", "pw5001");
		ScheduleInfo info = new ScheduleInfo();
		edit(info, false, "看牙医");
		// only the server has it now
		ScheduleInfoHolder.getInstance().delete(info.getID(), user.getId());

		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("MatterMainFrg");
		StartTest.run(300);
		main.findViewById(R.id.main_schedule).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/schedManage/GetDaySchedule"));
			assertTrue(Stub.server().requests().contains("POST /wxlh/schedManage/SearchSchedDayByMonth"));
			assertTrue(hasText(main.getWindow().getDecorView(), "看牙医"));
		});

		// a long press offers 删除, which deletes it on the server and here
		ListView list = (ListView) ((View) main.findViewById(R.id.bu_calendar).getParent()).findViewById(R.id.common_listView);
		int at = 0;
		// The list may hold rows that are not schedules, so the scan stops at the first
		// ScheduleInfo row.
		while (!(list.getItemAtPosition(at) instanceof ScheduleInfo)) {
			at++;
		}
		// The long-click listener is called directly, with a null view and a zero id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
		ContactsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		// Deletion is checked three ways: the server list empties, the text leaves the window and
		// the local row is gone.
		assertTrue(ContactsTest.until(() -> Stub.server().schedulesOf(user.getId()).isEmpty()));
		assertTrue(ContactsTest.until(() -> !hasText(main.getWindow().getDecorView(), "看牙医")));
		assertNull(ScheduleInfoHolder.getInstance().query(info.getID(), user.getId()));
	}

	@Test
	public void scheduleIsCreatedEditedAndSavedLocally() {
		UserInfo user = Stub.loggedIn("13900005002", "pw5002");
		ScheduleInfo info = new ScheduleInfo();
		ScheduleEdit created = edit(info, false, "交房租");
		// RESULT_OK from the editor is followed by checks that both the server and the local store
		// hold the text.
		assertEquals(Activity.RESULT_OK, shadowOf(created).getResultCode());
		assertNotNull(onServer(user.getId(), "交房租"));
		assertEquals("交房租", ScheduleInfoHolder.getInstance().query(info.getID(), user.getId()).getCONT());

		// The edit starts from the stored row with isEdit true; afterwards the old text is gone
		// from the server and the new one sits under the same SCHDITMEID, so an edit replaces
		// rather than adds.
		edit(ScheduleInfoHolder.getInstance().query(info.getID(), user.getId()), true, "交水电费");
		assertNull(onServer(user.getId(), "交房租"));
		assertEquals(info.getID(), onServer(user.getId(), "交水电费").get("SCHDITMEID").getAsString());
		assertEquals("交水电费", ScheduleInfoHolder.getInstance().query(info.getID(), user.getId()).getCONT());

		// an empty text sends nothing and keeps the screen open
		ScheduleEdit empty = edit(new ScheduleInfo(), false, "");
		assertTrue(!empty.isFinishing());
		// Still one server schedule: the empty text added none and the edit above replaced the
		// first.
		assertEquals(1, Stub.server().schedulesOf(user.getId()).size());
	}

	@Test
	public void matterIsAddedToTheScheduleOnceADayAndAMovedContactTipKeepsTheContact() throws Exception {
		UserInfo user = Stub.loggedIn("13900005003", "pw5003");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// This logic serves both scheduling calls and the tip's creation; the move below uses a
		// second one built with true.
		ScheduleMaster.ScheduleLogic logic = new ScheduleMaster.ScheduleLogic(host, false, new ScheduleMaster.ScheduleListener());
		MatterInfo matter = new MatterInfo();
		matter.setContent("周会");
		// One hour ahead: 3600000 ms.
		matter.setStartTime(System.currentTimeMillis() + 3600000L);
		logic.scheduleMatter(matter);
		// the host shows its loading until the server has answered
		assertTrue(ContactsTest.until(() -> !host.isLoading()));
		// Scheduling the same matter again must leave the server count at 1 and a dialog showing.
		logic.scheduleMatter(matter);
		assertTrue(ContactsTest.until(() -> !host.isLoading()));
		assertEquals(1, Stub.server().schedulesOf(user.getId()).size());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		// a contact tip as the reminder popup makes it, then moved a day on as the tab's menu does
		ScheduleInfo tip = new ScheduleInfo(ScheduleType.CONTACT_TIP, System.currentTimeMillis() + 3600000L);
		tip.setCONT("给老王打电话");
		CreatorInfo contact = new CreatorInfo();
		contact.setPHN("13700000001");
		contact.setCRN("老王");
		contact.setCID("70001");
		logic.createOrEdit(tip, contact.getJson());
		assertTrue(ContactsTest.until(() -> !host.isLoading()));
		ScheduleInfo moved = ScheduleInfoHolder.getInstance().query(tip.getID(), user.getId());
		// fmtScheduleData runs before the start time changes and build after it. The server's date
		// must then equal getDATE() read after build, and the extension JSON must still hold the
		// contact's three fields.
		moved.fmtScheduleData();
		moved.setStartTime(ScheduleFrgMaster.MoveScheduleType.Tomorrow.getStartTime(moved));
		moved.build();
		new ScheduleMaster.ScheduleLogic(host, true, new ScheduleMaster.ScheduleListener()).createOrEdit(moved);
		assertTrue(ContactsTest.until(() -> !host.isLoading()));
		JSONObject extd = new JSONObject(onServer(user.getId(), "给老王打电话").get("SCHEITEMEXTD").getAsString());
		assertEquals(moved.getDATE(), onServer(user.getId(), "给老王打电话").get("SCHEITMEDATE").getAsString());
		assertEquals("13700000001", extd.getString("PHN"));
		assertEquals("老王", extd.getString("CRN"));
		assertEquals("70001", extd.getString("CID"));
	}

	@Test
	public void offlineSchedulesAndDeletesAreResentAtTheNextStart() {
		UserInfo user = Stub.loggedIn("13900005004", "pw5004");
		ScheduleInfo sent = new ScheduleInfo();
		edit(sent, false, "已上传");
		// made offline: kept unuploaded; deleted offline: queued
		ScheduleInfo offline = new ScheduleInfo();
		offline.setCONT("离线日程");
		// Kept only in the local store; the run below must upload it and leave no unuploaded rows
		// for the user.
		ScheduleInfoHolder.getInstance().saveOrUpdate(offline, false, false, user.getId());
		// A queued delete for the schedule already on the server; the run must send it, removing
		// that schedule and emptying the queue.
		CacheInfoHolder.saveOrUpdate(new CacheInfo(sent.getID(), CacheType.SCHEDULE_DELETE_HTTP, user.getId()));

		// The service is created and started once, with start id 1 and the run code as the
		// StartHelper extra.
		Intent run = new Intent(WeiMiApplication.getApplication(), RunOffService.class).putExtra(StartHelper.RUN_OFF_CODE, 1331);
		Robolectric.buildService(RunOffService.class, run).create().startCommand(0, 1);
		StartTest.eventually(() -> {
			assertNotNull(onServer(user.getId(), "离线日程"));
			assertNull(onServer(user.getId(), "已上传"));
			assertTrue(ScheduleInfoHolder.getInstance().queryAllUnUploaded(user.getId()).isEmpty());
			assertTrue(CacheInfoHolder.queryAll(user.getId(), CacheType.SCHEDULE_DELETE_HTTP).isEmpty());
		});
	}
}
