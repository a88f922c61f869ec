/*
 * Drives an animated progress circle for a pull-to-refresh web page. In initUI, BuRefresh4WebLogic
 * takes the refresh view, web view and circle from the listener's ExtendView, registers itself as
 * the refresh view's PullDownViewListener and parks the circle at a negative top margin. When the
 * refresh view reports a release through startScroll, a CircleThread slides the circle down in
 * steps and then spins it; dismiss slides it back up and stops it. The step threads only post
 * messages, and the handler applies each margin, so initUI must run before any of these calls.
 */
package com.drarazo.weimi.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;

import com.drarazo.weimi.app.WeiMiActivity;

import org.bu.android.app.UILogic;

public interface BuRefresh4WebMaster {

	public static class BuRefresh4WebViewHolder {

		BuRefreshView buRefreshView;
		View circleprogress;
		WebView webView;

	}

	public static class CircleAnimation {

		/**
		 * Rotates about the view's centre, and fillAfter keeps the final angle once the animation
		 * ends.
		 */
		public static void startCWAnimation(View animateView, float fromDegree,
				float toDegree) {
			RotateAnimation cwAnimation = new RotateAnimation(fromDegree,
					toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			cwAnimation.setFillAfter(true);
			animateView.startAnimation(cwAnimation);
		}

		/**
		 * Spins one full turn per second at constant speed, repeating until stopRotateAnmiation
		 * cancels it.
		 */
		public static void startRotateAnimation(View animateView) {
			RotateAnimation rotate = new RotateAnimation(0, 360,
					RotateAnimation.RELATIVE_TO_SELF, .5f,
					RotateAnimation.RELATIVE_TO_SELF, .5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			animateView.startAnimation(rotate);
		}

		public static void stopRotateAnmiation(View animatedView) {
			if (animatedView != null && animatedView.getAnimation() != null) {
				animatedView.getAnimation().cancel();
			}
		}
	}

	public static class BuRefresh4WebLogic extends
			UILogic<WeiMiActivity, BuRefresh4WebViewHolder> implements
			BuRefreshView.PullDownViewListener {

		private BuRefresh4WebListener refresh4WebListener;

		/**
		 * Distance in pixels the circle travels: it sits at -120 when hidden and at 120 when fully
		 * shown.
		 */
		int circleMaginTop = 120;

		public BuRefresh4WebLogic(WeiMiActivity t) {
			super(t, new BuRefresh4WebViewHolder());
		}

		public void initUI(BuRefresh4WebListener refresh4WebListener) {

			this.refresh4WebListener = refresh4WebListener;

			// buRefreshView
			mViewHolder.buRefreshView = refresh4WebListener.getExtendView().refreshView;
			mViewHolder.buRefreshView.setTopViewInitialize(true);
			mViewHolder.buRefreshView.setCloseTopAllowRefersh(false);
			mViewHolder.buRefreshView.setHasbottomViewWithoutscroll(false);
			mViewHolder.buRefreshView.setPullDownViewListener(this);
			// webView
			mViewHolder.webView = refresh4WebListener.getExtendView().webView;
			// circleprogress
			mViewHolder.circleprogress = refresh4WebListener.getExtendView().circleprogress;

			setCircleMargin(-circleMaginTop);
		}

		@Override
		public boolean isListViewToBottom() {
			// Always false, so this listener never opens the refresh view's bottom-pull branch.
			return false;
		}

		@Override
		public boolean isListViewToTop() {
			// Counts the page as at its top only when a web view is set and its scroll offset is
			// exactly 0.
			return mViewHolder.webView != null ? mViewHolder.webView
					.getScrollY() == 0 : false;
		}

		@Override
		public void refreshData() {

			if (refresh4WebListener != null)
				refresh4WebListener.onRefreshData();
		}

		public void dismiss() {
			// Waits 300 ms before the slide-up starts, so the circle stays visible briefly after
			// the caller finishes refreshing.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					new Thread(new CircleThread(CircleThread.DISMISS)).start();
				}
			}, 300);
		}

		@Override
		public void startScroll() {
			new Thread(new CircleThread(CircleThread.START)).start();
		}

		final void startAnim() {
			CircleAnimation.startRotateAnimation(mViewHolder.circleprogress);
		}

		final void stopAnim() {
			CircleAnimation.stopRotateAnmiation(mViewHolder.circleprogress);
			setCircleMargin(-circleMaginTop);
		}

		final void setCircleMargin(int margin){
			// The cast requires the circle's layout params to be MarginLayoutParams.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViewHolder.circleprogress
					.getLayoutParams();
			lp.topMargin = margin;
			mViewHolder.circleprogress.setLayoutParams(lp);

		}

		/**
		 * Created without a looper argument, so it runs on the thread that built this logic; the
		 * step threads post here so that layout changes happen on that thread.
		 */
		private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					int margin = msg.arg1;
					setCircleMargin(margin);
					if (msg.arg2 == CircleThread.START) {
						// The START run ends with a margin equal to circleMaginTop, so the spin
						// begins only once the circle is fully down.
						if (margin == circleMaginTop) {
							startAnim();
						}
					} else if (msg.arg2 == CircleThread.DISMISS && margin == 0) {
						stopAnim();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		class CircleThread implements Runnable {

			static final int DISMISS = 0;
			static final int START = 1;

			private final int COUNT = 10;
			private final int deltaMargin;
			private int start = 0;

			public CircleThread(int start) {
				this.start = start;
				// With 120 the step is 12; for a value such as 125 it truncates to 12, and the
				// final message jumps from 108 to 125.
				deltaMargin = circleMaginTop / COUNT;
			}

			private boolean isStart() {
				return start == 1;
			}

			@Override
			public void run() {

				// Sends COUNT + 1 messages: START gives 0, 12, ..., 108 then 120, and DISMISS
				// gives 120, 108, ..., 12 then 0, sleeping 10 ms before each message except the
				// last.
				for (int i = 0; i <= COUNT; i++) {
					int temp = 0;
					if (i == COUNT) {
						temp = 0;
						if (isStart())
							temp = circleMaginTop;
					} else {
						temp = circleMaginTop - deltaMargin * i;
						if (isStart())
							temp = deltaMargin * i;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}

					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = temp;
					msg.arg2 = start;
					handler.sendMessage(msg);
				}

			}

		}

	}

	public static class ExtendView {
		public BuRefreshView refreshView;
		public WebView webView;
		public View circleprogress;

		public ExtendView(BuRefreshView refreshView, WebView webView,
				View circleprogress) {
			super();
			this.refreshView = refreshView;
			this.webView = webView;
			this.circleprogress = circleprogress;
		}

	}

	public static interface BuRefresh4WebListener {
		public void onRefreshData();

		public ExtendView getExtendView();
	}

}
