/*
 * Exercises contact screens end to end under Robolectric against a stub server started once for
 * the class. userWithFriend is the shared setup. It registers a friend on the server, fills the
 * device phone book and logs the user in. It then befriends the two, runs phone-book matching if
 * numbers were given, and opens the main screen on the contacts tab until the friend's nick is
 * listed. Each test opens one screen at a time, building each activity from the intent the
 * previous screen started. Outcomes are checked on the server (mailboxes, schedules, user fields),
 * in the local store, in sent SMS, or in a result intent read through result.
 */
package com.drarazo.weimi.contact;

import static com.drarazo.weimi.contact.v2.ContactsTest.click;
import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static com.drarazo.weimi.contact.v2.ContactsTest.names;
import static com.drarazo.weimi.contact.v2.ContactsTest.shows;
import static com.drarazo.weimi.contact.v2.ContactsTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.me.MeSetNoteName;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.setting.InviteUseApp;
import com.drarazo.weimi.setting.PhoneBookMatchRelation;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiMatterTimeView;

import org.bu.android.widget.list.PullListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact detail, note name, phone book and invite, adding a person met in a matter, and the pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	@BeforeClass
	public static void server() {
		// Started once before any test so every helper finds the server running.
		Stub.server();
	}

	/** Matching the phone book marks the process as just registered; a new start clears it (Welcome). */
	@org.junit.After
	public void restart() {
		com.drarazo.weimi.boot.WeiMiApplication.setRegisterSuccessed(false);
	}

	/** A logged-in user with one friend (nick given, pulled on the contacts tab) and, when numbers are given, a matched phone book. */
	static WeiMiPlat userWithFriend(String me, String friend, String nick, String... phoneBook) {
		// The friend account is created on the server before login, so the befriend call after
		// login links two existing accounts.
		Stub.server().addUser(friend, "pw", nick);
		// The phone book arguments come as name and number pairs. Callers pass none when the book
		// should be empty.
		PhoneBook.with(phoneBook);
		Stub.loggedIn(me, "pw");
		Stub.server().befriend(me, friend);
		// Matching runs only when a phone book is given. The 3.8 s run gives the match screen time
		// to finish its load.
		if (phoneBook.length > 0) {
			PhoneBookMatchRelation match = Robolectric.buildActivity(PhoneBookMatchRelation.class).setup().get();
			match.findViewById(R.id.to_load).performClick();
			StartTest.run(3800);
		}
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ContactsMainFrg");
		StartTest.run(800);
		PullListView list = (PullListView) main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView().findViewById(R.id.common_listView);
		// autoRefresh pulls the list from the server. If the nick never appears, the assertion
		// message prints the names that are shown.
		list.autoRefresh();
		assertTrue(names(list), until(() -> names(list).contains(nick)));
		// Lays the list out at 480 by 2000 so its rows are measured and placed before tests click
		// them by text.
		list.layout(0, 0, 480, 2000);
		return main;
	}

	/**
	 * Returns the intent a finished screen handed back. It fails unless the screen is finishing
	 * with RESULT_OK.
	 */
	static Intent result(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void detailOpensFromTheTabAndKeepsANoteName() {
		WeiMiPlat main = userWithFriend("13900007131", "13900007132", "Dan7132");
		PullListView list = (PullListView) main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView().findViewById(R.id.common_listView);
		click(list, "Dan7132");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(V3ContactsDetail.class.getName(), open.getComponent().getClassName());

		// The detail screen fetches the profile when it opens. Counting first shows that a new
		// fetch actually happened.
		int fetched = Stub.count("POST /wxlh/sysManage/GetUserInfo");
		V3ContactsDetail detail = Robolectric.buildActivity(V3ContactsDetail.class, open).setup().get();
		assertTrue(until(() -> Stub.count("POST /wxlh/sysManage/GetUserInfo") > fetched));
		((WeiMiActionBar) detail.findViewById(R.id.actionbar)).getAction(0).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.marker).performClick();
		Intent toNote = shadowOf(detail).getNextStartedActivityForResult().intent;
		MeSetNoteName note = Robolectric.buildActivity(MeSetNoteName.class, toNote).setup().get();
		((EditText) note.findViewById(R.id.input)).setText("Danny");
		((WeiMiActionBar) note.findViewById(R.id.actionbar)).getAction(0).performClick();
		// The remark name is read from the friend's record as seen by the logged-in user, and must
		// become the typed name.
		assertTrue(until(() -> "Danny".equals(Stub.server().user("13900007132", "13900007131").get("rmkNm").getAsString())));
		// The note screen's result is passed back by hand, because separately built activities do
		// not deliver results to each other.
		shadowOf(detail).receiveResult(toNote, Activity.RESULT_OK, result(note));
		assertTrue(shows(detail, "Danny"));
	}

	/** taps the entry of the given kind in the detail's action grid */
	static void tap(V3ContactsDetail detail, ContactAppType type) {
		// Walks the grid's adapter for the first entry of the given kind and clicks that position.
		// If no entry matches, the test fails with the kind's name.
		android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.app_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ContactAppInfo) grid.getAdapter().getItem(i)).getAppType() == type) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		org.junit.Assert.fail(type.name());
	}

	@Test
	public void detailActionsChatSendTheFixMakeAMatterOrAsk() {
		WeiMiPlat main = userWithFriend("13900007171", "13900007172", "Kay7172");
		click((PullListView) main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView().findViewById(R.id.common_listView), "Kay7172");
		V3ContactsDetail detail = Robolectric.buildActivity(V3ContactsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.user_icon).performClick();
		// Each action is checked by the class name of the next activity the detail screen started,
		// in the order tapped.
		assertEquals(com.drarazo.weimi.image.BuImageShower.class.getName(), StartTest.next(detail));
		tap(detail, ContactAppType.CHAT);
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(detail));
		tap(detail, ContactAppType.EVENT);
		assertEquals(com.drarazo.weimi.matter.MatterEdit.class.getName(), StartTest.next(detail));
		tap(detail, ContactAppType.NAVI);
		// NAVI sends the friend a message, and the friend's mailbox must come to contain BLAT.
		assertTrue(until(() -> Stub.server().mailbox("13900007172").toString().contains("BLAT")));

		// someone who has not answered a request: the detail offers to ask again
		String uid = Stub.server().addUser("13900007173", "pw", "Lou7173");
		ContactInfo single = new ContactInfo();
		single.setFrid(uid);
		single.setNumber("13900007173");
		single.setNickName("Lou7173");
		single.setRelation(PersonManager.IPerson.Relation.SINGLE);
		// A contact with the SINGLE relation opens a detail whose grid offers ADD_CONTACT. Tapping
		// it must put a request in that account's mailbox.
		main.redirectContactDetail(single, V2ContactAppMaster.CdRedirect.DETAIL);
		V3ContactsDetail asked = Robolectric.buildActivity(V3ContactsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(asked, ContactAppType.ADD_CONTACT);
		assertTrue(until(() -> !Stub.server().mailbox("13900007173").isEmpty()));
	}

	@Test
	public void detailRemindsToCallAFriendCallsAFixedLineAndInvitesAPersonWithoutAccount() {
		// The phone book holds two name and number pairs: a mobile with no account, and a fixed
		// line.
		WeiMiPlat main = userWithFriend("13900007191", "13900007192", "May7192", "Ned", "13900007193", "Office", "01088886666");
		String me = WeiMiApplication.getCurrentUserInfo().getId();
		click((PullListView) main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView().findViewById(R.id.common_listView), "May7192");
		V3ContactsDetail friend = Robolectric.buildActivity(V3ContactsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(friend, ContactAppType.CALL_TIP);
		// the reminder popup, set an hour on
		View remind = shadowOf(friend.getApplication()).getLatestPopupWindow().getContentView();
		((WeiMiMatterTimeView) remind.findViewById(R.id.wm_matter_time)).setSelection(System.currentTimeMillis() + 3600000L);
		StartTest.run(100);
		remind.findViewById(R.id.menu_sure).performClick();
		// Confirming saves exactly one schedule on the server. Its content is a fixed prefix
		// followed by the friend's nick, and its record contains the friend's number.
		assertTrue(until(() -> Stub.server().schedulesOf(me).size() == 1));
		assertEquals("联系May7192", Stub.server().schedulesOf(me).get(0).get("SCHDITMECONT").getAsString());
		assertTrue(Stub.server().schedulesOf(me).get(0).toString().contains("13900007192"));
		// The schedule id is looked up in the local store, which shows the schedule also reached
		// the device.
		String tip = Stub.server().schedulesOf(me).get(0).get("SCHDITMEID").getAsString();
		assertTrue(until(() -> ScheduleInfoHolder.getInstance().query(tip, me) != null));

		// a fixed line in the phone book, opened as a chat row's avatar opens it
		ContactInfo line = new ContactInfo();
		line.setNumber("01088886666");
		main.toContact4FixedPhone(line);
		V3ContactsDetail office = Robolectric.buildActivity(V3ContactsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(office, ContactAppType.CALL);
		// Calling a fixed line opens the dialer with a tel: URI of the number.
		Intent dial = shadowOf(office).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01088886666", dial.getDataString());

		// In the phone-book list, the entry without an account opens a detail that offers
		// INVATION. Confirming its dialog sends the SMS.
		V3PhoneBkList book = Robolectric.buildActivity(V3PhoneBkList.class).setup().get();
		assertTrue(until(() -> shows(book, "Ned")));
		inRow(book, "Ned", R.id.contact_item).performClick();
		V3ContactsDetail ned = Robolectric.buildActivity(V3ContactsDetail.class, shadowOf(book).getNextStartedActivity()).setup().get();
		tap(ned, ContactAppType.INVATION);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
		assertEquals("13900007193", sms.getDestinationAddress());
		// The SMS goes to the person's number and carries the app's shared invitation text.
		assertEquals(ned.getString(R.string.shared_sms_content), sms.getText());
	}

	@Test
	public void recentPickerReturnsTheInviteesOfARecentMatter() {
		// An empty phone book, so only the stored matters feed the recent picker.
		PhoneBook.with();
		UserInfo me = Stub.loggedIn("13900007181", "pw");
		// four invitees, then three
		for (String content : new String[] { "周末爬山", "三人小聚" }) {
			com.drarazo.weimi.matter.MatterInfo matter = new com.drarazo.weimi.matter.MatterInfo();
			matter.setContent(content);
			matter.setStartTime(System.currentTimeMillis());
			List<PersonInfo> invits = new ArrayList<PersonInfo>();
			// The first matter gets persons 1 to 4, the second persons 2 to 4. For i equal to 1
			// the number is the user's own, and each person's id is the matter id plus i.
			for (int i = content.equals("周末爬山") ? 1 : 2; i <= 4; i++) {
				PersonInfo person = new PersonInfo("1390000718" + i, "友" + i);
				person.setId(matter.getId() + i);
				invits.add(person);
			}
			// For each matter the invitees are written first, then the matter row under the user.
			com.drarazo.weimi.db.MatterInvitHolder.updateData(invits, matter.getId());
			com.drarazo.weimi.db.MatterInfoHolder.saveOrUpdate(matter, me.getId());
		}
		Bundle extras = new Bundle();
		// The picker starts from an empty selectedInfos list.
		extras.putSerializable("selectedInfos", new ArrayList<PersonInfo>());
		V4SelectAcqs acqs = Robolectric.buildActivity(V4SelectAcqs.class, new Intent().putExtras(extras)).setup().get();
		assertTrue(until(() -> shows(acqs, "最近联系人")));
		click(acqs.getWindow().getDecorView(), "最近联系人");
		Intent toRecent = shadowOf(acqs).getNextStartedActivityForResult().intent;
		assertEquals(Recently.class.getName(), toRecent.getComponent().getClassName());

		Recently recent = Robolectric.buildActivity(Recently.class, toRecent).setup().get();
		assertTrue(until(() -> shows(recent, "周末爬山")));
		// only matters with more than three invitees are offered
		assertTrue(!shows(recent, "三人小聚"));
		inRow(recent, "周末爬山", R.id.check_iv).performClick();
		@SuppressWarnings("unchecked")
		List<PersonInfo> invits = (List<PersonInfo>) result(recent).getSerializableExtra("invits");
		assertEquals(4, invits.size());
		assertEquals("13900007181", invits.get(0).getNumber());
	}

	@Test
	public void phoneBookListInvitesBySms() {
		// Eve is in the phone book without an account. Tapping her relation text opens an invite
		// dialog, and confirming it sends the SMS to her number.
		userWithFriend("13900007141", "13900007143", "Fay7143", "Eve", "13900007142");
		V3PhoneBkList list = Robolectric.buildActivity(V3PhoneBkList.class).setup().get();
		assertTrue(until(() -> shows(list, "Eve")));
		inRow(list, "Eve", R.id.relation_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("13900007142", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void personMetInAMatterIsAskedOrInvited() {
		// A known account met in a matter. Submitting sends a friend request whose MyInfo carries
		// the matter id as rasoid.
		Stub.server().addUser("13900007152", "pw", "Gus7152");
		PhoneBook.with();
		Stub.loggedIn("13900007151", "pw");
		PersonInfo known = new PersonInfo("13900007152", "Gus7152");
		// The id and navigation number are copied from the server's record, so the request names
		// the real account.
		known.setId(Stub.server().user("13900007152", null).get("userId").getAsString());
		known.setLh_id(Stub.server().user("13900007152", null).get("navigationNumber").getAsString());
		Intent in = new Intent().putExtras(ObjectAddFriendHolder.getObjectAddFriendData(known, RelationFrom.FROM_MATTER, "M7151"));
		ObjectAddFriend add = Robolectric.buildActivity(ObjectAddFriend.class, in).setup().get();
		add.findViewById(R.id.ptas_submit).performClick();
		assertTrue(until(() -> !Stub.server().mailbox("13900007152").isEmpty()));
		assertEquals("M7151", Stub.server().mailbox("13900007152").get(0).getAsJsonObject("MyInfo").get("rasoid").getAsString());

		// A person whose id the server does not know is sent to the invite screen instead. That
		// screen's first action sends the SMS.
		PersonInfo stranger = new PersonInfo("13900007153", "Hal");
		stranger.setId("x7153");
		in = new Intent().putExtras(ObjectAddFriendHolder.getObjectAddFriendData(stranger, RelationFrom.FROM_MATTER, "M7151"));
		add = Robolectric.buildActivity(ObjectAddFriend.class, in).setup().get();
		add.findViewById(R.id.ptas_submit).performClick();
		Intent invite = shadowOf(add).getNextStartedActivity();
		assertEquals(InviteUseApp.class.getName(), invite.getComponent().getClassName());
		InviteUseApp app = Robolectric.buildActivity(InviteUseApp.class, invite).setup().get();
		((WeiMiActionBar) app.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertEquals("13900007153", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams().getDestinationAddress());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pickersReturnTheChosenFriendOrNumber() {
		userWithFriend("13900007161", "13900007162", "Ivy7162", "Joe", "13900007163");
		// The phone picker finishes with the tapped entry's number as its result.
		V2SelectPhone phone = Robolectric.buildActivity(V2SelectPhone.class).setup().get();
		assertTrue(until(() -> shows(phone, "Joe")));
		click(phone.getWindow().getDecorView(), "Joe");
		assertEquals("13900007163", result(phone).getStringExtra("number"));

		// The single-contact picker opens a chat with the friend and closes itself.
		V2SelectContactsAlone alone = Robolectric.buildActivity(V2SelectContactsAlone.class, new Intent().putExtras(new Bundle())).setup().get();
		assertTrue(until(() -> shows(alone, "Ivy7162")));
		click(alone.getWindow().getDecorView(), "Ivy7162");
		assertEquals(V2TimeLine4Msg.class.getName(), StartTest.next(alone));
		assertTrue(alone.isFinishing());

		Bundle extras = new Bundle();
		extras.putSerializable("selectedInfos", new ArrayList<PersonInfo>());
		V4SelectAcqs acqs = Robolectric.buildActivity(V4SelectAcqs.class, new Intent().putExtras(extras)).setup().get();
		assertTrue(until(() -> shows(acqs, "Ivy7162")));
		// Selecting the friend comes first. A hand-built result from the recent picker then adds
		// one more person.
		click(acqs.getWindow().getDecorView(), "Ivy7162");
		Intent recent = new Intent().putExtra("invits", (Serializable) new ArrayList<PersonInfo>(java.util.Arrays.asList(new PersonInfo("13900007164", "Kim"))));
		click(acqs.getWindow().getDecorView(), "最近联系人");
		shadowOf(acqs).receiveResult(shadowOf(acqs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, recent);
		// Confirming returns both people, with the friend first, identified by the server's id.
		acqs.findViewById(R.id.make_sure_btn).performClick();
		List<PersonInfo> chosen = (List<PersonInfo>) result(acqs).getSerializableExtra("selectedInfos");
		assertEquals(2, chosen.size());
		assertEquals(Stub.server().user("13900007162", null).get("userId").getAsString(), chosen.get(0).getId());
	}
}
