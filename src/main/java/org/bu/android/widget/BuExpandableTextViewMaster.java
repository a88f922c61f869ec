/*
 * Groups the contract, view holder and logic behind an expandable text widget made of an
 * ExpandableTextView and a toggle button. BuExpandableTextViewLogic binds both child views in
 * initUI, applies any XML colors and trim length, and then handles setText and button clicks.
 * setText hides the button and shows it again only when the text view reports its content trimmed.
 * Each click calls doOption on the text view and switches the button label. initUI must run before
 * any setter, since every setter uses the holder's fields.
 */
package org.bu.android.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface BuExpandableTextViewMaster {

	static interface BuExpandableTextViewListener {

		void setTrimLength(int maxlines);

		void setTextColor(int mainTextColor);

		void setFoldColor(int highLightTextColor);

		void setText(CharSequence content);

	}

	static class BuExpandableTextViewHolder {
		 ExpandableTextView  expandable_text;
		 TextView           expandable_btn;
	}

	/**
	 * Keeps the AttributeSet from construction and reads it only in initUI. mViewHolder and
	 * mActivity come from UILogic, which is given the host view and a fresh holder.
	 */
	static class BuExpandableTextViewLogic extends
			UILogic<View, BuExpandableTextViewHolder> implements IUI,
			BuExpandableTextViewListener {

		boolean isInit = false;
		boolean isShowShortText = true;

		private AttributeSet attrs;

		public BuExpandableTextViewLogic(View t, AttributeSet attrs) {
			super(t, new BuExpandableTextViewHolder());
			this.attrs = attrs;
		}
		
		/**
		 * Used only as the getInt fallback inside a hasValue guard, so when max_length is absent
		 * no trim length is set on the text view at all.
		 */
		public static final int DEFAULT_MAX_LENGTH = 100;

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.expandable_btn.getId()) {
				mViewHolder.expandable_text.doOption();
				mViewHolder.expandable_btn.setFocusable(true);
				// The label alternates: text equal to desc_shrinkup becomes desc_spread, and any
				// other text, including the initial desc_spread, becomes desc_shrinkup.
				if(mViewHolder.expandable_btn.getText().equals(mActivity.getContext().getString(R.string.desc_shrinkup))){
					mViewHolder.expandable_btn.setText(R.string.desc_spread);
				}else{
					mViewHolder.expandable_btn.setText(R.string.desc_shrinkup);
				}
				
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState,
				Object... aprams) {
			mViewHolder.expandable_text = 
					(ExpandableTextView) mActivity
					.findViewById(R.id.expandable_text);
			
			mViewHolder.expandable_btn = 
					(TextView) mActivity.findViewById(R.id.expandable_btn);
			mViewHolder.expandable_btn.setOnClickListener(this);
			// Hidden until setText finds the content trimmed, so absent or short text never shows
			// a toggle.
			mViewHolder.expandable_btn.setVisibility(View.GONE);

			// Styled attributes: textColor is the main text color, flodColor the button color,
			// max_length the trim length. maxLines is read only by the fold view.
			if (attrs != null) {
				TypedArray typedArray = mActivity.getContext()
						.obtainStyledAttributes(attrs, R.styleable.TextColor);
				// main text color
				if (typedArray.hasValue(R.styleable.TextColor_textColor)) {
					ColorStateList textColor = typedArray
							.getColorStateList(R.styleable.TextColor_textColor);
					// A null ColorStateList falls back to the black_color resource; the button
					// color below uses the same fallback.
					mViewHolder.expandable_text
							.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(mActivity.getResources().getColor(R.color.black_color)));
				}

				// highlight (fold button) text color
				if (typedArray.hasValue(R.styleable.TextColor_flodColor)) {
					ColorStateList textColor = typedArray
							.getColorStateList(R.styleable.TextColor_flodColor);
					mViewHolder.expandable_btn
							.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(mActivity.getResources().getColor(R.color.black_color)));
				}
				//对最大长度进行设置
				if (typedArray.hasValue(R.styleable.TextColor_max_length)) {
					// This is reached only when max_length is present, so the default is not used to
					// fill a missing attribute.
					setTrimLength(typedArray.getInt(R.styleable.TextColor_max_length, DEFAULT_MAX_LENGTH));
				}

				if (typedArray != null) {
					// Recycling hands the TypedArray back to the framework, so it must not be read
					// after this point.
					typedArray.recycle();
				}
			}
		}

		@Override
		public void setTrimLength(int maxlines){
			// Call this before setText: setText checks isTrimed only once, right after setting the
			// text, so a later change of trim length does not update the button's visibility.
			mViewHolder.expandable_text.setTrimLength(maxlines);
		}
		@Override
		public void setText(CharSequence content) {
			// Each call resets the toggle to hidden with the desc_spread label before it checks
			// isTrimed, so a label or state left from earlier content never carries over.
			mViewHolder.expandable_text.setText(content, TextView.BufferType.NORMAL);
			mViewHolder.expandable_btn.setVisibility(View.GONE);
			mViewHolder.expandable_btn.setText(R.string.desc_spread);
			if(mViewHolder.expandable_text.isTrimed())
			mViewHolder.expandable_btn.setVisibility(View.VISIBLE);
		}

		@Override
		public void setTextColor(int textColor) {
			// textColor is a color resource id resolved through getResources().getColor, not an
			// ARGB value; an id that does not resolve makes the lookup throw
			// Resources.NotFoundException.
			mViewHolder.expandable_text.setTextColor(mActivity
					.getResources().getColor(textColor));
		}

		@Override
		public void setFoldColor(int textColor) {
			// Takes a color resource id, just as setTextColor does.
			mViewHolder.expandable_btn.setTextColor(mActivity
					.getResources().getColor(textColor));
		}

		
	}
}
