/*
 * Holds one group value and a mutable list of its children. The list is a new ArrayList unless a
 * non-null list is passed in, and that list is then stored and changed directly.
 */
package org.bu.android.widget.exlist;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of an expandable list: the group item and its children.
 */
public class BuExModelInfo<G, C> {

	private G group;
	private List<C> childs = new ArrayList<C>();

	public BuExModelInfo(G group) {
		this.group = group;
	}

	public BuExModelInfo(G group, List<C> childs) {
		this.group = group;
		// A null childs keeps the empty ArrayList, so size returns 0 and add still works.
		if (childs != null)
			this.childs = childs;
	}

	public G getGroup() {
		return group;
	}

	public List<C> getChilds() {
		return childs;
	}

	public void add(C child) {
		childs.add(child);
	}

	public C get(int childPosition) {
		return childs.get(childPosition);
	}

	public int size() {
		return childs.size();
	}
}
