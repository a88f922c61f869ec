/*
 * Holds one entry of a quick action menu: a title, an optional icon, a noIcon flag that picks the
 * row layout in QuickActionAdapter, and a listener. Each constructor calls init first, because
 * setTitle(int) and setIcon(int) resolve resource ids through the stored context.
 */
package com.calrelor.sptas.ui.quick;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * action item 封装
 * 
 *
 */
public class QuickActionItem {

	/**
	 * Callback with no arguments, run for the item it is attached to.
	 */
	public interface QuickActionListener {
		void onlogic();
	}

	private QuickActionListener actionItemListener;
	private Drawable icon;
	private String title;
	/**
	 * False by default, so only items given an icon keep it false; the title-only constructors set
	 * it to true.
	 */
	private boolean noIcon;

	private Context mContext;

	public QuickActionItem(Context context, int txtId,
			QuickActionListener actionItemListener) {
		init(context, actionItemListener);
		setTitle(txtId);
		setNoIcon(true);
	}

	public QuickActionItem(Context context, String title,
			QuickActionListener actionItemListener) {
		init(context, actionItemListener);
		setTitle(title);
		setNoIcon(true);
	}

	/**
	 * Here title is a string resource id, and an icon of -1 means no icon, which sets noIcon
	 * instead of loading a drawable.
	 */
	public QuickActionItem(Context context, int title, int icon,
			QuickActionListener actionItemListener) {
		init(context, actionItemListener);
		setTitle(title);
		if (-1 != icon) {
			setIcon(icon);
		} else {
			setNoIcon(true);
		}
	}

	public QuickActionItem(Context context, String title, int icon,
			QuickActionListener actionItemListener) {
		init(context, actionItemListener);
		setTitle(title);
		if (-1 != icon) {
			setIcon(icon);
		} else {
			setNoIcon(true);
		}
	}

	private void init(Context context, QuickActionListener actionItemListener) {
		mContext = context;
		this.actionItemListener = actionItemListener;
	}

	public QuickActionListener getQuickActionListener() {
		return actionItemListener;
	}

	public void setQuickActionListener(QuickActionListener actionItemListener) {
		this.actionItemListener = actionItemListener;
	}

	/**
	 * Needs mContext, so it may only be called after init.
	 */
	public void setTitle(int resId) {
		setTitle(mContext.getString(resId));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Loads the drawable from the context's resources; noIcon is not changed here.
	 */
	public void setIcon(int resId) {
		setIcon(mContext.getResources().getDrawable(resId));
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isNoIcon() {
		return noIcon;
	}

	public void setNoIcon(boolean noIcon) {
		this.noIcon = noIcon;
	}
}
