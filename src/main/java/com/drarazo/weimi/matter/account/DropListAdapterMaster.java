package com.drarazo.weimi.matter.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.drarazo.weimi.db.ContactDisplayNameHolder;

import java.util.ArrayList;
import java.util.List;

public interface DropListAdapterMaster {

	/**
	 * Each bill is one group with exactly one child showing the same bill. Ids are plain
	 * positions, so hasStableIds is false.
	 */
	public static class DropListAdapter extends BaseExpandableListAdapter {
		private List<BillInfo> tollInfos = new ArrayList<BillInfo>();
		private DropListMaster.DropListLogic tollLogic;
		private ContactDisplayNameHolder displayNameHolder;

		public DropListAdapter(DropListMaster.DropListLogic tollLogic, List<BillInfo> tollInfos) {
			this.tollLogic = tollLogic;
			// The caller's list is kept as is, so remove, top and append change that same list.
			this.tollInfos = tollInfos;
			displayNameHolder = new ContactDisplayNameHolder(3, tollLogic.getCuid());
		}

		public void refresh(List<BillInfo> tollInfos) {
			// Null becomes an empty list so getGroupCount never fails.
			this.tollInfos = null != tollInfos ? tollInfos : new ArrayList<BillInfo>();
			notifyDataSetChanged();
		}

		/**
		 * groupId is a list position, and every later row shifts down by one.
		 */
		public void remove(int groupId){
			this.tollInfos.remove(groupId);
			notifyDataSetChanged();
		}
		
		public void top(List<BillInfo> tollInfos) {
			this.tollInfos.addAll(0, tollInfos);
			notifyDataSetChanged();
		}

		public void append(List<BillInfo> tollInfos) {
			this.tollInfos.addAll(tollInfos);
			notifyDataSetChanged();
		}

		@Override
		public BillInfo getChild(int groupPosition, int childPosition) {
			return tollInfos.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new row is built on every call and convertView is not reused.
			return new DropAdpterChildRow(tollLogic.getContext(), displayNameHolder, tollLogic.getSession()).bulider(getChild(groupPosition, childPosition), groupPosition, childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return new DropAdpterGroupRow(tollLogic, displayNameHolder).bulider(tollInfos.get(groupPosition), groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
