/*
 * Builds the title bar entirely in code: a fixed-height RelativeLayout holding the home button,
 * centred title, spinner, right button and actions strip, stacked above a hidden error strip.
 * Views that are given an Action keep it as their tag, and the single onClick reads that tag to
 * run performAction. Layout attributes can override the title and background once the views exist.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

/**
 * The app's title bar: a home (back) button, a title, a loading spinner and action buttons on the
 * right, with a network-error strip under it. Layouts place it as R.id.actionbar; the attributes
 * wm_title and wm_ac_backgroud set its title and background.
 */
public class WeiMiActionBar extends LinearLayout implements View.OnClickListener {

	private RelativeLayout barView;
	private FrameLayout homeLayout;
	private ImageButton homeBtn;
	private TextView titleView;
	private ProgressBar progressView;
	private LinearLayout actionsView;
	private ImageButton rightBtn;
	private TextView errorBar;

	public WeiMiActionBar(Context context) {
		this(context, null);
	}

	public WeiMiActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Both sizes come from dimension resources, and the buttons and spinner are sized from
		// them.
		int barHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		int itemWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_item_width);

		barView = new RelativeLayout(context);
		// The bar starts on a plain colour resource; a wm_ac_backgroud drawable replaces it later.
		barView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_start));
		addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

		homeLayout = new FrameLayout(context);
		homeLayout.setId(R.id.actionbar_home_bg);
		// Hidden until setHomeAction gives it an action and an icon.
		homeLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		barView.addView(homeLayout, homeParams);
		homeBtn = new ImageButton(context);
		homeBtn.setId(R.id.actionbar_home_btn);
		// A zero colour is fully transparent, so only the icon shows.
		homeBtn.setBackgroundColor(0);
		homeBtn.setOnClickListener(this);
		homeLayout.addView(homeBtn, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		actionsView = new LinearLayout(context);
		actionsView.setId(R.id.actionbar_actions);
		actionsView.setOrientation(HORIZONTAL);
		RelativeLayout.LayoutParams actionsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		actionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Actions are pinned to the right edge, and the right button is placed left of them
		// through the actionbar_actions id, so it moves as actions are added.
		barView.addView(actionsView, actionsParams);

		rightBtn = new ImageButton(context);
		rightBtn.setId(R.id.actionbar_right_btn);
		rightBtn.setBackgroundColor(0);
		// Hidden until setRightAction is called.
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_actions);
		barView.addView(rightBtn, rightParams);

		titleView = new TextView(context);
		titleView.setId(R.id.actionbar_title);
		titleView.setTextColor(getResources().getColor(R.color.actionbar_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The title is centred in the whole bar, not in the space between the buttons, so it stays
		// in the middle however many actions exist.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		barView.addView(titleView, titleParams);

		progressView = new ProgressBar(context);
		progressView.setId(R.id.actionbar_progress_iv);
		progressView.setIndeterminate(true);
		progressView.setVisibility(View.GONE);
		// The spinner is a square half the bar height, placed just left of the title; a 48px bar
		// gives a spinner of 24px by 24px.
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(barHeight / 2, barHeight / 2);
		progressParams.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_title);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		barView.addView(progressView, progressParams);

		errorBar = new TextView(context);
		errorBar.setText(R.string.net_work_message);
		errorBar.setGravity(Gravity.CENTER);
		errorBar.setTextColor(0xffffffff);
		errorBar.setBackgroundColor(0xffd9534f);
		// Padding is an eighth of the bar height above and below; a 48px bar gives 6px on each
		// side.
		errorBar.setPadding(0, barHeight / 8, 0, barHeight / 8);
		errorBar.setVisibility(View.GONE);
		addView(errorBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Attributes are applied after the default colour, so wm_ac_backgroud replaces it; the
		// TypedArray is recycled once it has been read.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WM_ActionBar);
			CharSequence title = a.getText(R.styleable.WM_ActionBar_wm_title);
			if (title != null)
				setTitle(title);
			Drawable background = a.getDrawable(R.styleable.WM_ActionBar_wm_ac_backgroud);
			if (background != null)
				barView.setBackgroundDrawable(background);
			a.recycle();
		}
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * The left button, usually back.
	 */
	public void setHomeAction(Action action) {
		// The tag is what onClick runs; calling this again replaces the previous action and icon.
		homeBtn.setTag(action);
		homeBtn.setImageResource(action.getDrawable());
		homeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A single button left of the actions.
	 */
	public void setRightAction(Action action) {
		rightBtn.setTag(action);
		rightBtn.setImageResource(action.getDrawable());
		rightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Actions line up from left to right in the order they are added.
	 */
	public void addAction(Action action) {
		actionsView.addView(inflateAction(action));
	}

	public View getAction(int index) {
		// The index counts actions in the order they were added; ViewGroup.getChildAt returns null
		// for an index out of range.
		return actionsView.getChildAt(index);
	}

	public int getActionCount() {
		return actionsView.getChildCount();
	}

	public void removeAllActions() {
		// Only the added actions are removed; the home and right buttons stay.
		actionsView.removeAllViews();
	}

	private View inflateAction(Action action) {
		int itemWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_item_width);
		View view;
		// A non-null text wins. The action then becomes a text view padded by a quarter of the
		// item width on each side (12px for a 48px item); otherwise it is an icon button one item
		// wide.
		if (action.getText() != null) {
			TextView textView = new TextView(getContext());
			textView.setId(R.id.actionbar_item_txt);
			textView.setText(action.getText());
			textView.setTextColor(getResources().getColor(R.color.actionbar_title));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(itemWidth / 4, 0, itemWidth / 4, 0);
			view = textView;
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		} else {
			ImageButton button = new ImageButton(getContext());
			button.setId(R.id.actionbar_item_img);
			button.setBackgroundColor(0);
			button.setImageResource(action.getDrawable());
			view = button;
			view.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
		}
		view.setTag(action);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		final Object tag = view.getTag();
		// Views without an Action tag are ignored.
		if (tag instanceof Action) {
			((Action) tag).performAction(view);
		}
	}

	/**
	 * The spinner is hidden when the bar is built, so it shows only between showLoading and
	 * dismissLoading.
	 */
	public void showLoading() {
		progressView.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		progressView.setVisibility(View.GONE);
	}

	public void showProgressBar(boolean show) {
		if (show)
			showLoading();
		else
			dismissLoading();
	}

	/**
	 * Alias that hides the network error strip; noNetwork shows it.
	 */
	public void hasNetwork() {
		hindErrorBar();
	}

	public void noNetwork() {
		showErrorBar();
	}

	public void showErrorBar() {
		errorBar.setVisibility(View.VISIBLE);
	}

	public void hindErrorBar() {
		errorBar.setVisibility(View.GONE);
	}

	/**
	 * A button of the bar: an icon, or a text when getText is not null.
	 */
	public interface Action {
		public int getDrawable();

		public CharSequence getText();

		public void performAction(View view);
	}

	/**
	 * Each constructor fills one field. The drawable one leaves the text null, so inflateAction
	 * makes an icon button; the text one leaves the drawable at 0 and gives a text item.
	 */
	public static abstract class AbstractAction implements Action {
		private int mDrawable;
		private CharSequence mText;

		public AbstractAction(int drawable) {
			mDrawable = drawable;
		}

		public AbstractAction(CharSequence text) {
			mText = text;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public CharSequence getText() {
			return mText;
		}
	}
}
