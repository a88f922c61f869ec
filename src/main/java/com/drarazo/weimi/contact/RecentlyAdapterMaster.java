/*
 * Adapts a list of MatterInfo to an expandable list in which each matter is one group with exactly
 * one child. The group row shows the matter itself, and the single child row shows that same
 * matter's invitees in a grid. For that reason getChild and getGroup both index the list by group
 * position alone. The refresh, remove, top and append methods change the list and then call
 * notifyDataSetChanged so the view redraws.
 */
package com.drarazo.weimi.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.matter.MatterInfo;

import java.util.ArrayList;
import java.util.List;

public interface RecentlyAdapterMaster {
	
	static class RecentlyAdapter extends BaseExpandableListAdapter {

		private RecentlyMaster.RecentlyLogic recentlyLogic;
		private List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
		private ContactDisplayNameHolder displayNameHolder;
		private String session ="";

		public RecentlyAdapter(RecentlyMaster.RecentlyLogic recentlyLogic, List<MatterInfo> matterInfos) {
			this.recentlyLogic = recentlyLogic;
			// The passed list is kept rather than copied, so later top, append and remove calls
			// also change the caller's list.
			this.matterInfos = matterInfos;
			this.session = WeiMiApplication.getSessionId();
			// Display names are looked up through a holder built with the current user's cuid
			// taken from the logic.
			this.displayNameHolder = new ContactDisplayNameHolder(3, recentlyLogic.getCuid());
		}

		public void refresh(List<MatterInfo> matterInfos) {
			// A null list becomes an empty one, giving zero groups instead of a
			// NullPointerException in getGroupCount.
			this.matterInfos = matterInfos == null ? new ArrayList<MatterInfo>() : matterInfos;
			notifyDataSetChanged();
		}

		public void remove(int groupId) {
			// Takes a list index; an index at or beyond the size throws IndexOutOfBoundsException.
			matterInfos.remove(groupId);
			notifyDataSetChanged();
		}

		public void top(List<MatterInfo> matterInfos) {
			// Inserts at index 0 while keeping the given order, e.g. [C,D] topped onto [A,B] gives
			// [C,D,A,B].
			this.matterInfos.addAll(0, matterInfos);
			notifyDataSetChanged();
		}

		public void append(List<MatterInfo> matterInfos) {
			this.matterInfos.addAll(matterInfos);
			notifyDataSetChanged();
		}
		
		@Override
		public MatterInfo getChild(int groupPosition, int childPosition) {
			return matterInfos.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}


		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Builds a fresh child row on every call and ignores convertView.
			return new RecentlyChildRow(recentlyLogic.getContext(), displayNameHolder, session).bulider(getChild(groupPosition, childPosition), groupPosition, childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, the invitee grid.
			return 1;
		}

		@Override
		public MatterInfo getGroup(int groupPosition) {
			return matterInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return matterInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return new RecentlyGroupRow(recentlyLogic).bulider(getGroup(groupPosition), groupPosition);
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
