/*
 * Group row of the toll list. It inflates the item layout and keeps its time, name, income, type
 * and option views, plus its containers, in protected fields that subclasses can reach. bulider
 * stores the bill that belongs to the row and returns the row for chaining.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;

@SuppressLint("ViewConstructor")
public class V2AbsAdpterGroupRow extends LinearLayout {

	/**
	 * Formats dates as month-day, for example March 5 as "03-05". Each row keeps its own instance.
	 */
	@SuppressLint("SimpleDateFormat")
	protected SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
	protected TextView toll_time, toll_name, toll_income, toll_type, opt_btn;

	protected BillInfo groupInfo;

	protected RelativeLayout toll_opt_total;
	protected RelativeLayout content_rl;
	protected LinearLayout group_ll;
	protected int groupPosition;
	protected LayoutInflater inflater;
	protected ContactDisplayNameHolder displayNameHolder;

	/**
	 * Passes null attributes, since the row is only built in code.
	 */
	public V2AbsAdpterGroupRow(final Context context, final ContactDisplayNameHolder displayNameHolder) {
		super(context, null);
		this.displayNameHolder = displayNameHolder;
		inflater = LayoutInflater.from(getContext());
		init();
	}

	/**
	 * Inflates into this row; each looked-up id must exist in the layout, or its field stays null.
	 */
	private void init() {
		inflater.inflate(R.layout.wm_matter_account_toll_item, this);
		toll_opt_total = (RelativeLayout) findViewById(R.id.toll_opt_total);
		content_rl = (RelativeLayout) findViewById(R.id.row_rl);
		group_ll = (LinearLayout) findViewById(R.id.group_ll);
		opt_btn = (TextView) findViewById(R.id.opt_btn);
		toll_time = (TextView) findViewById(R.id.toll_time);
		toll_name = (TextView) findViewById(R.id.toll_name);
		toll_income = (TextView) findViewById(R.id.toll_income);
		toll_type = (TextView) findViewById(R.id.toll_type);
	}

	@SuppressLint("SimpleDateFormat")
	public V2AbsAdpterGroupRow bulider(final BillInfo groupInfo, final int groupPosition) {
		this.groupInfo = groupInfo;
		return this;
	}
}
