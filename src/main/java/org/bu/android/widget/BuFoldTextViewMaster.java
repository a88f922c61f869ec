/*
 * Groups the contract, view holder and logic for a fold-text widget. It shows the same text twice
 * in a FrameLayout: a short copy capped by setMaxLines and a full copy, plus a more/less button.
 * setText fills both copies and registers a one-shot pre-draw listener; once layout is done,
 * mesureDescription compares their heights, leaves one copy visible and shows the button only when
 * the full copy is taller. Each button click swaps the visible copy, flips isShowShortText and
 * switches the label. initUI must run first, since every other method uses the holder's views.
 */
package org.bu.android.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface BuFoldTextViewMaster {

	static interface BuFoldTextViewListener {

		void setMaxLines(int maxlines);

		void setTextColor(int mainTextColor);

		void setFoldColor(int highLightTextColor);

		void setText(CharSequence content);

	}

	static class BuFoldTextViewHolder {
		 FrameLayout fl_desc;
		 TextView tv_desc_short;
		 TextView tv_desc_long;
		 TextView bt_more;
	}

	static class BuFoldTextViewLogic extends
			UILogic<View, BuFoldTextViewHolder> implements IUI,
			BuFoldTextViewListener {

		/**
		 * Set after the first height measurement and never cleared, so only the first setText on
		 * an instance decides whether the button shows.
		 */
		boolean isInit = false;
		/**
		 * True while the short copy is the visible one; onClick reads it to choose which copy to
		 * show and then inverts it.
		 */
		boolean isShowShortText = true;

		private AttributeSet attrs;

		public BuFoldTextViewLogic(View t, AttributeSet attrs) {
			super(t, new BuFoldTextViewHolder());
			this.attrs = attrs;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder.bt_more.getId()) {
				if (isShowShortText) {
					mViewHolder.tv_desc_short.setVisibility(View.GONE);
					mViewHolder.tv_desc_long.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.tv_desc_short.setVisibility(View.VISIBLE);
					mViewHolder.tv_desc_long.setVisibility(View.GONE);
				}
				toogleMoreTextView(mViewHolder.bt_more);
				isShowShortText = !isShowShortText;
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState,
				Object... aprams) {
			mViewHolder.fl_desc = (FrameLayout) mActivity
					.findViewById(R.id.fl_desc);
			mViewHolder.tv_desc_short = (TextView) mActivity
					.findViewById(R.id.tv_desc_short);
			mViewHolder.tv_desc_long = 
					(TextView) mActivity.findViewById(R.id.tv_desc_long);
			mViewHolder.bt_more = 
					(TextView) mActivity.findViewById(R.id.bt_more);
			mViewHolder.bt_more.setOnClickListener(BuFoldTextViewLogic.this);

			// Styled attributes: textColor is the color of both text copies, flodColor the button
			// color, maxLines the max line count of the short copy.
			if (attrs != null) {
				TypedArray typedArray = mActivity.getContext()
						.obtainStyledAttributes(attrs, R.styleable.TextColor);
				// main text color
				if (typedArray.hasValue(R.styleable.TextColor_textColor)) {
					ColorStateList textColor = typedArray
							.getColorStateList(R.styleable.TextColor_textColor);
					mViewHolder.tv_desc_short
							.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(mActivity.getResources().getColor(R.color.black_color)));
					mViewHolder.tv_desc_long
							.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(mActivity.getResources().getColor(R.color.black_color)));
				}

				// highlight (fold button) text color
				if (typedArray.hasValue(R.styleable.TextColor_flodColor)) {
					ColorStateList textColor = typedArray
							.getColorStateList(R.styleable.TextColor_flodColor);
					mViewHolder.bt_more
							.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(mActivity.getResources().getColor(R.color.black_color)));
				}
				//对最大长度进行设置
				if (typedArray.hasValue(R.styleable.TextColor_maxLines)) {
					// 4 is only the getInt fallback; because of the hasValue guard, no limit is
					// set when maxLines is absent.
					setMaxLines(typedArray.getInt(R.styleable.TextColor_maxLines, 4));
				}

				if (typedArray != null) {
					typedArray.recycle();
				}
			}
		}

		@Override
		public void setText(CharSequence content) {
			// Both copies get the same content and differ only in their line limit, which is what
			// makes the later height comparison meaningful.
			mViewHolder.tv_desc_short.setText(content);
			mViewHolder.tv_desc_long.setText(content);

			final ViewTreeObserver vto = mViewHolder.fl_desc
					.getViewTreeObserver();
			// Heights are zero until layout, so the measurement waits for the frame tree's next
			// pre-draw pass.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// The isInit check keeps the measurement to at most once per instance, even
					// when repeated setText calls register more listeners.
					if (!isInit) {
						if (BuFoldTextViewLogic.this.mesureDescription(
								mViewHolder.tv_desc_short,
								mViewHolder.tv_desc_long)) {
							mViewHolder.bt_more
									.setVisibility(View.VISIBLE);
						}
						isInit = true;
					}
					// The observer is fetched again rather than reusing vto, because a
					// ViewTreeObserver captured earlier may no longer be alive. Removing the
					// listener keeps it one-shot, and returning true lets the pending draw go
					// ahead.
					mViewHolder.fl_desc.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					return true;
				}
			});
		}

		@Override
		public void setMaxLines(int maxlines) {
			// Only the short copy is limited, while the long copy stays unbounded; this difference
			// is what lets mesureDescription detect overflow.
			mViewHolder.tv_desc_short.setMaxLines(maxlines);
		}

		@Override
		public void setTextColor(int textColor) {
			// textColor is a color resource id, resolved through getResources().getColor for both
			// copies.
			mViewHolder.tv_desc_short.setTextColor(mActivity
					.getResources().getColor(textColor));
			mViewHolder.tv_desc_long.setTextColor(mActivity
					.getResources().getColor(textColor));
		}

		@Override
		public void setFoldColor(int textColor) {
			mViewHolder.bt_more.setTextColor(mActivity
					.getResources().getColor(textColor));
		}

		/**
		 * measure the height when tv_desc has been loaded to view tree.
		 * 
		 * @return true - if the expand button need to display
		 */
		final boolean mesureDescription(TextView shortView,
				TextView longView) {
			boolean result = false;
			int shortHeight = shortView.getHeight();
			int longHeight = longView.getHeight();
			// Example: with maxLines 4, text that needs 6 lines makes the long copy taller, so the
			// short copy stays visible and the button is needed. Text that needs 3 lines gives
			// equal heights, so the long copy is shown and no button appears.
			if (longHeight > shortHeight) {
				shortView.setVisibility(View.VISIBLE);
				longView.setVisibility(View.GONE);
				result = true;
			} else {
				shortView.setVisibility(View.GONE);
				longView.setVisibility(View.VISIBLE);
			}
			return result;
		}

		private void toogleMoreTextView(TextView btn) {
			final String text = (String) btn.getText();

			final String moreText = 
					mActivity.getContext().getString(R.string.desc_spread);
			final String lessText = 
					mActivity.getContext().getString(R.string.desc_shrinkup);

			// Text equal to desc_spread becomes desc_shrinkup, and anything else becomes
			// desc_spread, so the label alternates on each click.
			if (moreText.equals(text)) {
				btn.setText(lessText);
			} else {
				btn.setText(moreText);
			}
		}
	}
}
