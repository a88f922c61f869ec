/*
 * Child row of the recent list: a five-column grid showing the invitees of one matter. The grid
 * and its adapter are set up once in the constructor. bulider then feeds a matter's invitee list
 * into that adapter and records the row's group and child positions.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;

@SuppressLint("ViewConstructor")
public class RecentlyChildRow extends LinearLayout implements RecentlyChildAdapterMaster {

	private RecentlyChildAdapter childAdapter;
	private GridView mGridView;
	private int groupPosition;
	private int childPosition;

	public RecentlyChildRow(Context context, ContactDisplayNameHolder displayNameHolder, String session) {
		super(context);
		this.childAdapter = new RecentlyChildAdapter(context, displayNameHolder, session);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_no_scroll_grid, this);
		setBackgroundResource(R.color.wm_gray_eaeaea);
		// Padding values are in pixels.
		setPadding(0, 10, 0, 10);
		mGridView = (GridView) this.findViewById(R.id.common_gridView);
		// A colour value of 0 is fully transparent, so tapped cells show no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setNumColumns(5);
		mGridView.setHorizontalSpacing(10);
		mGridView.setVerticalSpacing(10);
		mGridView.setAdapter(childAdapter);
	}

	public RecentlyChildRow bulider(MatterInfo matterInfo, int groupPosition, int childPosition) {
		this.childPosition = childPosition;
		this.groupPosition = groupPosition;
		// Replaces whatever the grid showed before with this matter's invitees.
		childAdapter.refresh(matterInfo.getInvitePersons());
		return this;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

}
