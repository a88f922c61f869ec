/*
 * Adapter for a drag-reorderable day list: a flat `childs` list holds each day header followed by
 * its rows, and a linked map pairs each header with its rows. When a row is dropped it takes the
 * group id of the item it lands on. refreshNext then regroups rows by group id, sorts the headers,
 * renumbers row ids and rebuilds each header's text before handing the new map to setDatas.
 * resetData goes the other way, flattening a map back into `childs` with each day's rows in id
 * order.
 */
package com.drarazo.weimi.matter.act.stroke;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.bu.android.widget.dragexplist.BuDragListAdapter;

public class StrokeDragAdapter extends BuDragListAdapter<StrokeInfo> {

	private boolean isBrowser = false;
	
	public StrokeDragAdapter(Context c,
			LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas,
			OnDragListAdapterListener<StrokeInfo> _listener) {
		super(c, datas, _listener);
	}

	public void setBrowser(boolean isBrowser) {
		this.isBrowser = isBrowser;
	}

	@Override
	public View getView(int position,
			OnDragListAdapterListener<StrokeInfo> _listener) {
		StrokeInfo data = getItem(position);
		// A fresh StrokeRow is built on every call; it returns a child view for plain rows and
		// itself for headers.
		return new StrokeRow(mContext,isBrowser).bulider(data,position, _listener);
	}

	@Override
	public void drop(int from, int to) {
		// Example: a row dragged from position 5 onto position 2, which holds a day-0 item, gets
		// group id 0, is moved to index 2, and is then regrouped.
		if (from != to) {
			StrokeInfo target = getItem(to);
			StrokeInfo textInfo = getItem(from);
			// With no item at `to`, the moved row keeps its old group id.
			if (target != null) 
				textInfo.setGroupId(target.getGroupId());
			childs.remove(from);
			childs.add(to, textInfo);
			// 排序
			drop(childs);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	protected void drop(List<StrokeInfo> childs) {		
		refreshNext(childs);
		notifyDataSetChanged();
	}	

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshNext(childs);
	}

	/**
	 * Rows are bucketed by group id in their current flat order, so that order becomes their new
	 * numbering; a header whose day has no rows is left out of the rebuilt map.
	 */
	private void refreshNext(List<StrokeInfo> childs) {
		LinkedHashMap<Integer, List<StrokeInfo>> datas = new LinkedHashMap<Integer, List<StrokeInfo>>();
		List<StrokeInfo> groups = new ArrayList<StrokeInfo>();				
		for (StrokeInfo info : childs) {
			if (info.isGroup()) {
				groups.add(info);
				continue;
			}
			int key = info.getGroupId();
			if (datas.containsKey(key))
				datas.get(key).add(info);
			else {
				List<StrokeInfo> infos = new ArrayList<StrokeInfo>();
				infos.add(info);
				datas.put(key, infos);
			}
		}
		
		LinkedHashMap<StrokeInfo, List<StrokeInfo>> rsts = new LinkedHashMap<StrokeInfo, List<StrokeInfo>>();
		Collections.sort(groups, new StrokeCompare());
		for (StrokeInfo group : groups) {
			List<StrokeInfo> infos = datas.get(group.getGroupId());
			if (infos != null) {
				// Example: a day holding A, B and an option gives A id 1 and B id 2, and the
				// option is pinned to Integer.MAX_VALUE / 2 so it sorts last.
				int index = 1;
				for (StrokeInfo chi : infos) {
					chi.setChildId(index++);
					chi.setGroupId(group.getGroupId());
					if(chi.isOption())chi.setChildId(Integer.MAX_VALUE/2);
				}
				group.setText(getGroupTxt(group,infos));
				rsts.put(group, infos);
			}
		}
		setDatas(rsts);
	}
	
	/**
	 * Headers are sorted before their text is built, so the day-0 header sets this base time
	 * before later days compute their dates from it.
	 */
	private long startTime = System.currentTimeMillis();
	private String getGroupTxt(StrokeInfo group,List<StrokeInfo> childInfos){
		if(group.isFristGroup()) startTime = group.getTime();
		return StrokeInfo.getGroupTxt(group,startTime,childInfos);
	}

	@Override
	protected void resetData(
			LinkedHashMap<StrokeInfo, List<StrokeInfo>> datas) {
		this.datas = datas;
		childs.clear();
		
		Set<StrokeInfo> groups = datas.keySet();
		for (Iterator<StrokeInfo> it = groups.iterator(); it.hasNext();) {
			StrokeInfo key = it.next();
			childs.add(key);
			List<StrokeInfo> infos = datas.get(key);
			// Sorting puts each day's rows in group-then-child id order before they are appended
			// after their header.
			Collections.sort(infos, new StrokeCompare());
			childs.addAll(infos);
		}
	}

	@Override
	public boolean isCanAnimation() {
		return true;
	}
	
	
	
}
