/*
 * Adapts a list of charge bills to an expandable list in which every bill is both a group and its
 * own single child. The group view is a TollAdpterGroupRow header, and the child view is a
 * TollAdpterChildRow with the details of that same bill. The list is changed through refresh,
 * remove, top and append, each of which calls notifyDataSetChanged. Group and child views are
 * built anew on every call, and convertView is never reused.
 */
package com.drarazo.weimi.matter.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.drarazo.weimi.db.ContactDisplayNameHolder;

import java.util.ArrayList;
import java.util.List;

public interface TollListAdapterMaster {
	
	
	public static class TollListAdapter extends BaseExpandableListAdapter { 

		/**
		 * Holds the caller's list by reference, so remove, top and append also change the list
		 * passed in.
		 */
		private List<BillInfo> tollInfos = new ArrayList<BillInfo>();		
		
		private TollListMaster.TollListLogic tollLogic;
		
		private ContactDisplayNameHolder displayNameHolder;

		public TollListAdapter(TollListMaster.TollListLogic tollLogic, List<BillInfo> tollInfos) {
			this.tollLogic = tollLogic;
			this.tollInfos = tollInfos;
			displayNameHolder = new ContactDisplayNameHolder(3, this.tollLogic.getCuid());
		}
		

		public void refresh(List<BillInfo> tollInfos) {
			// A null list is replaced by an empty one, which leaves the adapter with zero groups.
			this.tollInfos = tollInfos == null ? new ArrayList<BillInfo>() : tollInfos;
			this.notifyDataSetChanged();
		}
		 
		public void remove(int groupId) {
			// groupId is the group position. An index out of range throws
			// IndexOutOfBoundsException.
			this.tollInfos.remove(groupId);
			this.notifyDataSetChanged();
		}
		 

		public void top(List<BillInfo> tollInfos) {
			// Prepends in order: with [A, B], top([C, D]) gives [C, D, A, B].
			this.tollInfos.addAll(0, tollInfos);
			this.notifyDataSetChanged();

		}

		public void append(List<BillInfo> tollInfos) {
			this.tollInfos.addAll(tollInfos);
			this.notifyDataSetChanged();
		}
		
		 
		@Override
		public BillInfo getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because the child is the group's own bill.
			return tollInfos.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			 
			// A fresh row is inflated on every call. convertView is never reused.
			return new TollAdpterChildRow(tollLogic.getContext(), displayNameHolder, tollLogic.getSession()).bulider(getChild(groupPosition, childPosition), groupPosition, childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group always has exactly one child, the detail row of the same bill.
			return 1;
		}

		@Override
		public BillInfo getGroup(int groupPosition) {
			return tollInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return tollInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			 
			return new TollAdpterGroupRow(tollLogic, displayNameHolder).bulider(tollInfos.get(groupPosition), groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			// Ids are just positions, which shift whenever top or remove changes the list, so they
			// are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false; 
		}
	}
	
}
