/*
 * Draws a voice-message row of an icon and a text, where the icon cycles through three frames
 * while playing. An orientation attribute of "right" puts the icon first and uses the r frames;
 * any other value, or none, puts the text first with the l frames. start runs a background thread
 * that posts frame numbers to a Handler built on the view's creating thread, and that Handler
 * swaps the icon. stop clears the shared flag, so the thread ends and posts a reset to the resting
 * frame.
 */
package com.calrelor.sptas.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

/**
 * 语音
 * 
 */
@SuppressLint("HandlerLeak")
public class PttAnimView extends LinearLayout {

	private ImageView iv;
	private TextView tv;
	private Context context;

	private Handler handler;

	/**
	 * The worker thread reads this on each cycle; volatile makes a stop() call from another thread
	 * visible to it.
	 */
	private volatile boolean config = false;

	/**
	 * Holds the newest thread. Older threads compare themselves with it and exit, posting nothing,
	 * once they have been replaced.
	 */
	private volatile Thread worker;

	public PttAnimView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
			this.context = context;
			setOrientation(LinearLayout.HORIZONTAL);
			setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			setVerticalGravity(Gravity.CENTER_VERTICAL);
			setGravity(Gravity.CENTER);

			iv = new ImageView(context);
			tv = new TextView(context);

			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.PttAnimView);
			String orientation = ta.getString(R.styleable.PttAnimView_orientation);
			boolean right = "right".equals(orientation);
			if (right) {
				addView(iv);
				addView(tv);
				iv.setImageResource(R.drawable.ptt_action_r_3);
			} else {
				addView(tv);
				addView(iv);
				iv.setImageResource(R.drawable.ptt_action_l_3);
			}
			initHandler(right);
			ta.recycle();
	}

	public void start() {
			config = true;
			// Each call starts another thread, which replaces any earlier one. Frames 1, 2, 3 repeat
			// every 500 ms, and config is checked only after a full 1.5 s cycle, so stop() takes
			// effect up to 1.5 s later.
			// Message -1 then restores frame 3.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					while (config) {
						for (int i = 1; i <= 3; i++) {
							if (worker != Thread.currentThread()) {
								return;
							}
							handler.sendEmptyMessage(i);
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								// An interrupt is only logged, and the thread keeps looping until
								// config is false or the thread has been replaced.
								e.printStackTrace();
							}

						}
					}
					// reset
					if (worker == Thread.currentThread()) {
						handler.sendEmptyMessage(-1);
					}
				}
			});
			worker = t;
			t.start();
	}

	private void initHandler(final boolean right) {
			// Created during construction, so handleMessage runs on that thread's looper and may
			// change iv. Both -1 and 3 show the resting frame, and any other value is ignored.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (right) {

						switch (msg.what) {
						case -1:
							iv.setImageResource(R.drawable.ptt_action_r_3);

							break;
						case 1:
							iv.setImageResource(R.drawable.ptt_action_r_1);
							break;
						case 2:
							iv.setImageResource(R.drawable.ptt_action_r_2);
							break;
						case 3:
							iv.setImageResource(R.drawable.ptt_action_r_3);
							break;

						default:
							break;
						}

					} else {
						switch (msg.what) {
						case -1:
							iv.setImageResource(R.drawable.ptt_action_l_3);
							break;
						case 1:
							iv.setImageResource(R.drawable.ptt_action_l_1);
							break;
						case 2:
							iv.setImageResource(R.drawable.ptt_action_l_2);
							break;
						case 3:
							iv.setImageResource(R.drawable.ptt_action_l_3);
							break;

						default:
							break;
						}
					}
				}
			};
	}

	public void setText(CharSequence chars) {
			SpannableString ss = new SpannableString(chars);
			ForegroundColorSpan fcs = new ForegroundColorSpan(context
					.getResources().getColor(R.color.white));
			// Leaves the first character in the TextView's own colour and makes the rest white.
			// chars must not be empty, because a start of 1 past an end of 0 makes setSpan throw.
			ss.setSpan(fcs, 1, chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
	}

	public void stop() {
			config = false;
	}

	/**
	 * Reports only what start and stop last requested; a stopped thread may still be finishing its
	 * cycle.
	 */
	public boolean isConfig() {
			return config;
	}

}
