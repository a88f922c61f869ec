package com.drarazo.weimi.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of at most max entries that tells its listener of every push and pop. toString joins
 * the entries, oldest first, with the separator.
 */
public class WeiMiStatck<T> {

	public interface WeiMiStatckListener<T> {

		/**
		 * current is the size after the push, 1 for the first entry.
		 */
		void onPushed(int max, int current, T obj);

		/**
		 * current is the size after the pop.
		 */
		void onPoped(int max, int current, T obj);
	}

	private final int max;
	private final String separator;
	private final List<T> items = new ArrayList<T>();
	private WeiMiStatckListener<T> statckListener;

	public WeiMiStatck(int max, String separator) {
		this.max = max;
		this.separator = separator;
	}

	public void setStatckListener(WeiMiStatckListener<T> statckListener) {
		this.statckListener = statckListener;
	}

	/**
	 * A push onto a full stack is ignored.
	 */
	public void push(T obj) {
		if (items.size() >= max) {
			return;
		}
		items.add(obj);
		if (statckListener != null) {
			statckListener.onPushed(max, items.size(), obj);
		}
	}

	/**
	 * A pop from an empty stack does nothing and gives null.
	 */
	public T pop() {
		if (items.isEmpty()) {
			return null;
		}
		T obj = items.remove(items.size() - 1);
		if (statckListener != null) {
			statckListener.onPoped(max, items.size(), obj);
		}
		return obj;
	}

	public void clear() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		StringBuilder rst = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				rst.append(separator);
			}
			rst.append(items.get(i));
		}
		return rst.toString();
	}
}
