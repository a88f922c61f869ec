package com.drarazo.weimi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

/**
 * Vertical list of menu buttons. Each built button gets its own tag, so one click listener set on
 * the pop can tell the items apart by getTag().
 */
public class WeiMiMenuItemPop extends LinearLayout {

	private int itemLayout;
	private int nextTag = 0;
	private View.OnClickListener itemClickListener;

	public WeiMiMenuItemPop(Context context) {
		this(context, R.layout.wm_menu_item_btn);
	}

	protected WeiMiMenuItemPop(Context context, int itemLayout) {
		super(context);
		this.itemLayout = itemLayout;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * A tagged button that is not yet in the pop; add it with addViews.
	 */
	public Button builderItem() {
		Button button = (Button) LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
		button.setTag(Integer.valueOf(nextTag++));
		if (itemClickListener != null) {
			button.setOnClickListener(itemClickListener);
		}
		return button;
	}

	public Button builderItem(String text) {
		Button button = builderItem();
		button.setText(text);
		addViews(button);
		return button;
	}

	public Button builderItem(int textRes) {
		return builderItem(getContext().getString(textRes));
	}

	public Button builderItem(String text, View.OnClickListener listener) {
		Button button = builderItem(text);
		button.setOnClickListener(listener);
		return button;
	}

	public void addViews(Button... buttons) {
		for (Button button : buttons) {
			addView(button);
		}
	}

	/**
	 * The listener goes to every item, those built before and after this call.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		itemClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}
}
