/*
 * Expanded detail row for one spending entry. After the base row is set up, it appends labelled
 * lines for the recorder, amount, source, type and time, then calls builerExt so the extension
 * rows come after these fixed lines.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drarazo.weimi.db.ContactDisplayNameHolder;

import org.bu.android.misc.MoneyUtils;
import org.bu.android.misc.Timer;

@SuppressLint("ViewConstructor")
public class DropAdpterChildRow extends V2AbsAdpterChildRow {

	public DropAdpterChildRow(Context context,ContactDisplayNameHolder displayNameHolder, String session) {
		super(context,displayNameHolder, session);
	}

	public DropAdpterChildRow bulider(BillInfo childInfo,int groupPosition, int childPosition) {
		super.bulider(childInfo,groupPosition, childPosition);
		
		TollAdpterChildRowTxt keeperUserRow = new TollAdpterChildRowTxt(getContext()).setText("记账人：", "");
		// The line starts with an empty value; displayNameHolder writes the name for the entry's
		// UID into its text view.
		displayNameHolder.displayName("",childInfo.getUID(),keeperUserRow.getTextView());
		extends_ll.addView(keeperUserRow);
		
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("金额：", MoneyUtils.format(childInfo.getOUTFEE())));
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("来源：", getText(childInfo)));
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("类型：",  DropTypeInfo.valueBy(childInfo.getOUTTYP()).desc));
		// TIME is converted to a timestamp by Timer, then formatted with Timer's date-time
		// pattern.
		extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("时间：", Timer.getSDFyyyy_MM_ddHHmm().format(Timer.getTimestampLon(childInfo.getTIME()))));
		builerExt();
		return this;
	}

	private String getText(BillInfo childInfo) {
		// ACTTYPE 1 gives the personal-advance label and 2 the public-account label; any other
		// value shows nothing.
		return childInfo.isPersonDrop() ? "个人垫付" : childInfo.isMatterDrop() ? "公共账户" : "" ;
	}
}
