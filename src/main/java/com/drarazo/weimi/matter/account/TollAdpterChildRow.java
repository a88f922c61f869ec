/*
 * Builds the expanded detail row for one charge bill. After the base row is built, four
 * label/value lines are appended to extends_ll in a fixed order: payer, amount, bookkeeper and
 * time. builerExt then runs last. The payer and bookkeeper values start empty, and their text
 * views are handed to the shared ContactDisplayNameHolder to fill with names for the user ids.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drarazo.weimi.db.ContactDisplayNameHolder;

import org.bu.android.misc.MoneyUtils;
import org.bu.android.misc.Timer;

@SuppressLint("ViewConstructor")
public class TollAdpterChildRow extends V2AbsAdpterChildRow {

	public TollAdpterChildRow(Context context, ContactDisplayNameHolder displayNameHolder, String session) {
		super(context, displayNameHolder, session);
	}

	@Override
	public TollAdpterChildRow bulider(BillInfo childInfo, int groupPosition, int childPosition) {
		super.bulider(childInfo, groupPosition, childPosition);

		// The value starts blank, and the TextView is passed to displayName, which is given the
		// view to write the payer's name into.
		TollAdpterChildRowTxt tollUserRow = new TollAdpterChildRowTxt(getContext()).setText("缴费人：", "");
		displayNameHolder.displayName("", childInfo.getINUID(), tollUserRow.getTextView());
		extends_ll.addView(tollUserRow);

		// The amount is shown through MoneyUtils.format applied to the bill's INFEE.
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("金额：", MoneyUtils.format(childInfo.getINFEE())));

		TollAdpterChildRowTxt keeperUserRow = new TollAdpterChildRowTxt(getContext()).setText("记账人：", "");
		displayNameHolder.displayName("", childInfo.getUID(), keeperUserRow.getTextView());
		extends_ll.addView(keeperUserRow);
		
		// TIME is first converted by Timer.getTimestampLon, then formatted as year-month-day
		// hour:minute.
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("时间：", 
				Timer.getSDFyyyy_MM_ddHHmm().format(Timer.getTimestampLon(childInfo.getTIME()))));
		
		// Runs after all four lines are added to extends_ll.
		builerExt();		
		return this;
	}

}
