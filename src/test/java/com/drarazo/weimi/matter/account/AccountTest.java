/*
 * Exercises a matter's account screen through three flows. In the first, income is recorded,
 * totalled and deleted. In the second, the total still shows after the activity is recreated. In
 * the third, the keeper spends from the balance and is asked before advancing what the balance
 * lacks. Shared helpers build a matter whose only invitee is the logged-in user, open AccountIndex
 * with that matter and a keeper id, record a bill through a page's add row, and delete a page's
 * newest bill through its long-press popup. record waits for isLoading to clear before returning.
 * deleteNewest first runs past the page's delayed reload, so that only the delete can have
 * refreshed the totals being checked.
 */
package com.drarazo.weimi.matter.account;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.MatterBillInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.google.gson.JsonObject;

import org.bu.android.misc.MoneyUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The matter keeps the id it gets from new MatterInfo(). The one-person invite list is stored
	 * under that id before any screen opens, so the account screen sees the user as its only
	 * member.
	 */
	static MatterInfo matterWith(UserInfo user) {
		MatterInfo matter = new MatterInfo();
		PersonInfo me = new PersonInfo();
		me.setId(user.getId());
		me.setNickName("我");
		List<PersonInfo> invits = new ArrayList<PersonInfo>();
		invits.add(me);
		MatterInvitHolder.updateData(invits, matter.getId());
		return matter;
	}

	static AccountIndex open(MatterInfo matter, String keeperId) {
		Intent intent = new Intent(WeiMiApplication.getApplication(), AccountIndex.class);
		intent.putExtra("matterInfo", matter);
		intent.putExtra("keeperId", keeperId);
		// setup drives the activity through create, start and resume. The half-second run then
		// lets the first page read its stored bills.
		AccountIndex acty = Robolectric.buildActivity(AccountIndex.class, intent).setup().get();
		StartTest.run(500);
		return acty;
	}

	/** taps the add row of the page shown, fills the form and confirms it */
	static void record(AccountIndex acty, View page, String money) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.pull_exra_list);
		// the add row comes with the page's first read of the stored bills
		assertTrue(until(() -> list.getExpandableListAdapter().getGroupCount() > 0));
		// Group 0 is the add row. Its view is built through the adapter and clicked directly,
		// which opens the entry form in the container.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
		StartTest.run(500);
		View form = acty.findViewById(R.id.container);
		((EditText) form.findViewById(R.id.rmb_edit)).setText(money);
		GridView payers = (GridView) form.findViewById(R.id.type_gridView);
		// The payer grid may have no adapter or no items. The first payer is picked only when one
		// exists; otherwise the form is confirmed without one.
		if (payers.getAdapter() != null && payers.getAdapter().getCount() > 0) {
			payers.getAdapter().getView(0, null, payers).performClick();
		}
		WeiMiActionBar bar = (WeiMiActionBar) form.findViewById(R.id.actionbar);
		// The last action of the form's own bar confirms the bill.
		bar.getAction(bar.getActionCount() - 1).performClick();
		// sent, and the bills read back from the server, before the next step (or asked first)
		assertTrue(until(() -> !acty.isLoading()));
	}

	@Test
	public void incomeIsRecordedTotalledAndDeleted() {
		UserInfo user = Stub.loggedIn("13900005101", "pw5101");
		MatterInfo matter = matterWith(user);
		AccountIndex acty = open(matter, user.getId());
		// Fragment 0 of the pager is the income page. The spending test later reaches fragment 1
		// after tapping the spending label.
		View page = acty.getSupportFragmentManager().getFragments().get(0).getView();
		record(acty, page, "12.5");

		StartTest.eventually(() -> {
			List<JsonObject> bills = Stub.server().billsOf(matter.getId());
			assertEquals(1, bills.size());
			// The amount typed as "12.5" reaches the server as 1250, so fees are sent in
			// hundredths.
			assertEquals(1250, bills.get(0).get("INFEE").getAsInt());
			assertEquals(user.getId(), bills.get(0).get("INUID").getAsString());
			assertTrue(((TextView) acty.findViewById(R.id.account_toll)).getText().toString().contains("12.50"));
		});

		// The label must equal the popup button's text exactly, because findButton compares with
		// equals.
		deleteNewest(page, "删除收费");
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.pull_exra_list);
		StartTest.eventually(() -> {
			assertEquals(0, Stub.server().billsOf(matter.getId()).size());
			assertEquals(0, MatterBillInfoHolder.getInstance().total(matter.getId()).getTolls(), 0.001);
			// the total label and the total row are recomputed at once, not at the next reload
			assertEquals(acty.getString(R.string.account_toll) + " 0.00", ((TextView) acty.findViewById(R.id.account_toll)).getText().toString());
			// Group 0, the row tapped to add a bill, also carries the page total, which must drop
			// to 0 as soon as the bill is gone.
			assertEquals(0, ((BillInfo) list.getExpandableListAdapter().getGroup(0)).getTotalMoney(), 0.001);
		});
	}

	@Test
	public void totalIsShownAfterTheScreenIsRecreated() {
		UserInfo user = Stub.loggedIn("13900005103", "pw5103");
		MatterInfo matter = matterWith(user);
		Intent intent = new Intent(WeiMiApplication.getApplication(), AccountIndex.class);
		intent.putExtra("matterInfo", matter);
		intent.putExtra("keeperId", user.getId());
		// the phone is turned, and the pager brings back the pages it had
		AccountIndex acty = Robolectric.buildActivity(AccountIndex.class, intent).setup().recreate().get();
		StartTest.run(500);
		record(acty, acty.getSupportFragmentManager().getFragments().get(0).getView(), "12.5");
		StartTest.eventually(() -> assertTrue(((TextView) acty.findViewById(R.id.account_toll)).getText().toString().contains("12.50")));
	}

	@Test
	public void keeperSpendsFromTheBalanceOrAdvancesWhatItLacks() {
		UserInfo user = Stub.loggedIn("13900005102", "pw5102");
		MatterInfo matter = matterWith(user);
		AccountIndex acty = open(matter, user.getId());
		record(acty, acty.getSupportFragmentManager().getFragments().get(0).getView(), "100");
		// Tapping the spending label moves to the expense page, which becomes fragment 1.
		acty.findViewById(R.id.account_spending).performClick();
		StartTest.run(300);
		View drops = acty.getSupportFragmentManager().getFragments().get(1).getView();
		// 100 income minus this 30 expense leaves a balance of 70, so the next expense of 200
		// cannot be covered.
		record(acty, drops, "30");
		record(acty, drops, "200");
		// the balance (70) cannot cover 200: asked first, then advanced
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.confirm).performClick();
		StartTest.eventually(() -> {
			List<JsonObject> bills = Stub.server().billsOf(matter.getId());
			assertEquals(3, bills.size());
			// Bills are in recording order: the income at index 0, then the 30 expense with
			// ACTTYPE 2, then the confirmed 200 expense with ACTTYPE 1. All amounts are in
			// hundredths.
			assertEquals(3000, bills.get(1).get("OUTFEE").getAsInt());
			assertEquals(2, bills.get(1).get("ACTTYPE").getAsInt());
			assertEquals(20000, bills.get(2).get("OUTFEE").getAsInt());
			assertEquals(1, bills.get(2).get("ACTTYPE").getAsInt());
			// The spending total is 30 + 200 = 230.00.
			assertTrue(((TextView) acty.findViewById(R.id.account_spending)).getText().toString().contains("230.00"));
		});

		// deleting the newest expense recomputes the total label and the total row
		BillInfo gone = deleteNewest(drops, "删除花销");
		ExpandableListView list = (ExpandableListView) drops.findViewById(R.id.pull_exra_list);
		StartTest.eventually(() -> {
			assertEquals(2, Stub.server().billsOf(matter.getId()).size());
			// The expectation is computed from whichever bill group 1 held, with the same
			// MoneyUtils format the screen uses. For example, deleting the 30 expense leaves
			// 200.00.
			String left = MoneyUtils.format(230 - gone.getOUTFEE());
			assertEquals(acty.getString(R.string.account_spending) + " " + left, ((TextView) acty.findViewById(R.id.account_spending)).getText().toString());
			assertEquals(left, MoneyUtils.format(((BillInfo) list.getExpandableListAdapter().getGroup(0)).getTotalMoney()));
		});
	}

	/** past the page's delayed reload from the server (so only the delete can refresh the total), deletes its newest bill */
	static BillInfo deleteNewest(View page, String action) {
		// Five seconds of scheduled work are run, so the page's delayed server reload has already
		// fired before the delete.
		StartTest.run(5000);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.pull_exra_list);
		// Group 1 is the first bill after the add and total row, taken here as the newest.
		BillInfo gone = (BillInfo) list.getExpandableListAdapter().getGroup(1);
		// the row takes the long press itself and opens its menu, so it is handed to the row as the list does
		View row = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		((View.OnLongClickListener) row).onLongClick(row);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((Button) findButton(menu.getContentView(), action)).performClick();
		return gone;
	}

	/**
	 * Depth-first, a view before its children: returns the first Button whose text equals the
	 * given text, or null when none matches.
	 */
	static View findButton(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = findButton(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
