/*
 * Declares the callbacks for an expandable section and a logic class that shows and hides a held
 * view with the bu_expand and bu_collapse animations. WeiMiViewExpandLogic starts with the view
 * GONE and mIsExpand false. Expand and collapse start an animation. When the animation ends, the
 * logic updates visibility, notifies the WeiMiViewExpandListener, and may scroll the listener's
 * ScrollView. The useAnimation flag does not skip the animation; it is passed on only as the
 * switch for that final scroll.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calrelor.sptas.R;

import org.bu.android.app.UILogic;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface WeiMiViewExpandMaster {

	public class WeiMiViewExpandViewHolder {
		LinearLayout _extend_ll;
		ScrollView _scrollView;
	}
	
	public interface ExpandListener {

		public BuLabelExtrasArrow getLabel();
		
		public boolean isExpand();

		public void togger();

		public void collapse();

		public void expand();

		public void togger(boolean useAnimation);

		public void collapse(boolean useAnimation);

		public void expand(boolean useAnimation);

	}

	public interface WeiMiViewExpandListener{
		public void onExpand();
		public void onCollapse();
		public BuLabelExtrasArrow getLabel();
		public ScrollView getScrollView();
	}
	
	/**
	 * Shows and hides the held view with the bu_expand and bu_collapse animations. mIsExpand
	 * changes when a transition starts, and the view is made visible when an expand starts, but
	 * hiding and the listener callbacks happen only when the animation ends.
	 */
	public class WeiMiViewExpandLogic extends UILogic<Context, View> implements ExpandListener{

		/**
		 * Supplies the label and scroll view, and receives onExpand and onCollapse when an
		 * animation ends; it must be non-null by then, since it is dereferenced without a check.
		 */
		WeiMiViewExpandListener wmExpandListener;
		
 
		/**
		 * Starts false to match the GONE visibility set in the constructor.
		 */
		private boolean mIsExpand = false;

		public WeiMiViewExpandLogic(Context context,WeiMiViewExpandListener wmExpandListener, View v) {
			super(context, v);
			// Hides the view so the initial state agrees with mIsExpand being false.
			initExpandView();
			this.wmExpandListener = wmExpandListener;
		}

		private void initExpandView() {
			mViewHolder.setVisibility(View.GONE);
		}

		@Override
		public boolean isExpand() {
			return mIsExpand;
		}
		
		/**
		 * Only the flag changes; visibility and animation stay as they are, and the next expand or
		 * collapse decides whether to act from this value.
		 */
		public void sedExpand(boolean mIsExpand){
			this.mIsExpand = mIsExpand;
		}

		@Override
		public void togger() {
			togger(true);
		}

		@Override
		public void collapse() {
			collapse(true);
		}

		@Override
		public void expand() {
			expand(true);
		}

		@Override
		public void togger(boolean useAnimation) {
			// For example, when collapsed this calls expand, and calling it again right away calls
			// collapse, because the flag flips as soon as a transition starts.
			if (isExpand()) {
				collapse(useAnimation);
			} else {
				expand(useAnimation);
			}
		}

		@Override
		public void collapse(boolean useAnimation) {
			// Collapsing an already collapsed view does nothing, so repeated calls start no extra
			// animation.
			if (mIsExpand) {
				mIsExpand = false;
				// Drops any animation still attached to the view before starting the collapse one.
				mViewHolder.clearAnimation();
				mViewHolder.startAnimation(new CollapseAnimation(useAnimation)
						.animation());
			}
		}

		@Override
		public void expand(boolean useAnimation) {
			if (!mIsExpand) {
				mIsExpand = true;
				mViewHolder.clearAnimation();
				// The view has to be visible before the animation starts, or the expand animation
				// would run on a hidden view.
				mViewHolder.setVisibility(View.VISIBLE);
				mViewHolder.startAnimation(new ExpandAnimation(useAnimation)
						.animation());
			}
		}
		
		class ExpandAnimation extends Animation implements Animation.AnimationListener {

			/**
			 * The field default is always replaced by the constructor argument, which is the
			 * caller's useAnimation.
			 */
			private boolean doScroll = true;

			ExpandAnimation(boolean doScroll) {
				this.doScroll = doScroll;
			}

			Animation animation() {
				Animation an = AnimationUtils.loadAnimation(mActivity , R.anim.bu_expand);
				an.setAnimationListener(this);
				return an;
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view was made visible when the expand started; onExpand is called once the
				// animation finishes.
				mViewHolder.setVisibility(View.VISIBLE);
				wmExpandListener.onExpand();
				// After an expand, the scroll goes down toward the newly shown content.
				fullScroll(doScroll, true);
			}
		}

		class CollapseAnimation extends Animation implements Animation.AnimationListener {

			private boolean doScroll = true;

			CollapseAnimation(boolean doScroll) {
				this.doScroll = doScroll;
			}

			Animation animation() {
				Animation an = AnimationUtils.loadAnimation(mActivity , R.anim.bu_collapse);
				an.setAnimationListener(this);
				return an;
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding waits until the animation ends so that the collapse stays visible while
				// it runs.
				mViewHolder.setVisibility(View.GONE);
				wmExpandListener.onCollapse();
				// After a collapse, the scroll goes back up.
				fullScroll(doScroll, false);
			}
		}

		@Override
		public BuLabelExtrasArrow getLabel() {
			return wmExpandListener.getLabel();
		}
		
		/**
		 * Does nothing when the listener has no ScrollView or doScroll is false. Otherwise, after
		 * 400 ms, it scrolls fully to the bottom when down is true and to the top when it is
		 * false.
		 */
		private void fullScroll(boolean doScroll , final boolean down) {
			if (wmExpandListener.getScrollView() != null && doScroll) {
				wmExpandListener.getScrollView().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (down) {
							wmExpandListener.getScrollView().fullScroll(ScrollView.FOCUS_DOWN);
						}else{
							wmExpandListener.getScrollView().fullScroll(ScrollView.FOCUS_UP);
						}
					}
				}, 400);
			}
		}
	}
}
