/*
 * Shows a list of BillInfo as an expandable list in which each bill is a group with exactly one
 * child, and both the group and the child resolve to billInfos.get(groupPosition). Each call
 * builds a new row view from DropAdpterGroupRow or DropAdpterChildRow and ignores convertView. All
 * rows share one ContactDisplayNameHolder. refresh, remove, top and append change the list and
 * then call notifyDataSetChanged, so the view redraws from the new contents.
 */
package com.drarazo.weimi.matter.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.drarazo.weimi.db.ContactDisplayNameHolder;

import java.util.ArrayList;
import java.util.List;

public interface DropListAdapterMaster {

	public static class DropListAdapter extends BaseExpandableListAdapter {
		private List<BillInfo> billInfos = new ArrayList<BillInfo>();
		private DropListMaster.DropListLogic dropListLogic;
		private ContactDisplayNameHolder displayNameHolder;

		public DropListAdapter(DropListMaster.DropListLogic dropListLogic, List<BillInfo> billInfos) {
			this.dropListLogic = dropListLogic;
			// The caller's list object is kept by reference, so remove, top and append also change
			// that list.
			this.billInfos = billInfos;
			displayNameHolder = new ContactDisplayNameHolder(3, dropListLogic.getCuid());
		}

		public void refresh(List<BillInfo> billInfos) {
			// A null list becomes an empty one, so getGroupCount returns 0 instead of failing.
			this.billInfos = null != billInfos ? billInfos : new ArrayList<BillInfo>();
			notifyDataSetChanged();
		}

		/**
		 * groupId is a position, and later groups shift down by one: removing 2 from five groups
		 * leaves four, and the old group 3 becomes group 2.
		 */
		public void remove(int groupId){
			this.billInfos.remove(groupId);
			notifyDataSetChanged();
		}
		
		public void top(List<BillInfo> billInfos) {
			this.billInfos.addAll(0, billInfos);
			notifyDataSetChanged();
		}

		public void append(List<BillInfo> billInfos) {
			this.billInfos.addAll(billInfos);
			notifyDataSetChanged();
		}

		@Override
		public BillInfo getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because each group has a single child, which is the group's
			// own bill.
			return billInfos.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return new DropAdpterChildRow(dropListLogic.getContext(), displayNameHolder, dropListLogic.getSession()).bulider(getChild(groupPosition, childPosition), groupPosition, childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public BillInfo getGroup(int groupPosition) {
			return billInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return billInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return new DropAdpterGroupRow(dropListLogic, displayNameHolder).bulider(billInfos.get(groupPosition), groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions that shift after remove or top, so they cannot be stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
