/*
 * Holds the recording UI logic. AudioLogic binds a view in one of two modes: click, where a tap
 * starts recording and dismissing the SpeakWindow stops it, or press-and-hold, where release or
 * cancel stops it. Starting shows the window, starts TimerCount and calls the activity's
 * startRecorder. TimerCount keeps the elapsed seconds in audioLength. During the last eight
 * seconds it posts the remaining seconds to a handler, which writes them into the window. When it
 * finishes it dismisses the window, which stops recording in click mode. AudioToggerListener is
 * the caller's hook for start, stop and the recorded file.
 */
package com.valnotor.codec;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.bu.android.app.UILogic;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.SpeakWindow;

public interface AudioMaster {
	
	public class UIViweHolder {
		
	}
	
	
	@SuppressLint("HandlerLeak")
	public static class AudioLogic extends UILogic<AudioActivity, UIViweHolder> {
		/**
		 * Total countdown in milliseconds, including the extra second added by the activity.
		 */
		private long maxAudioLength = 0;
		SpeakWindow speakWindow;
	
		public AudioLogic(AudioActivity activity, AudioListener audioListener, long maxAudioLength) {
			super(activity, new UIViweHolder());
	
			this.audioListener = audioListener;
			this.maxAudioLength = maxAudioLength;
			timerCount = new TimerCount(this.maxAudioLength);
		}
		
		AudioListener audioListener = null;
		/**
		 * Elapsed seconds, counted from 1; its last value is reported when recording stops.
		 */
		int audioLength = 1;
		
		class TimerCount extends CountDownTimer {
			public TimerCount(long maxLenght) {
				super(maxLenght, 1000);// 参数依次为总时长,和计时的时间间隔
			}
	
			@Override
			public void onFinish() {
				if (speakWindow != null && speakWindow.isShowing()) {// 表示录音自己结束
					speakWindow.dismiss();
				}
			}
	
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division: with 61000 total, a tick at 61000 left gives 1, and at 30500
				// left gives 30 + 1 = 31.
				audioLength = (int) ((maxAudioLength - millisUntilFinished) / 1000) + 1;
				audioListener.onTick(audioLength, millisUntilFinished / 1000);
				// Only the last eight seconds update the window text; the handler does not check
				// the message code.
				if (millisUntilFinished <= 8000) {
					Message msg = new Message();
					msg.what = 145;
					msg.obj = millisUntilFinished / 1000;
					handler.sendMessage(msg);
				}
			}
		}
		TimerCount timerCount;
	
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				SpannableString spannableString = new SpannableString("还剩余"+ msg.obj + "秒！");
				// Colours characters 3 to 4, the first character after the three-character prefix,
				// which is the first digit of the seconds.
				spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (speakWindow != null)
					speakWindow.setText(spannableString);
			}
		};
	
		protected void recorderCallback(View startView, final SpeakWindow speakWindow, final AudioToggerListener audioToggerListener) {
			this.speakWindow = speakWindow;
			startView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exposes this click listener to the caller through getClickListener.
					audioToggerListener.setClickListener(this);
					// When isAudio returns false, the click runs otherLogic instead of recording.
					if(audioToggerListener.isAudio()) {
						audioToggerListener.onStart();
						speakWindow.show();
						timerCount.start();
						mActivity.startRecorder();
						audioListener.onStartRecorder();
					} else {
						audioToggerListener.otherLogic();
					}
				}
			});
			// The single stop path in click mode, whether the window is closed by the user, by
			// code or by the timer's onFinish.
			this.speakWindow.setOnDismissListener(new SpeakWindow.OnDismissLintener() {
				@Override
				public void onDismiss() {
					timerCount.cancel();
					mActivity.stopRecorder();
					audioListener.onStopRecorder(audioLength);
					audioToggerListener.onStop(mActivity.getAudioFile(), audioLength);
					audioToggerListener.setPttFile(mActivity.getAudioFile());
				}
			});
		}
	
		protected void recorderToggerCallback(View toggerView, final SpeakWindow speakWindow, final AudioToggerListener onStopListener) {
			if (toggerView != null) {
				// Press starts recording, and release or cancel stops it; returning false leaves
				// the event for other handlers.
				toggerView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								onStopListener.onStart();
								speakWindow.show();
								timerCount.start();
								mActivity.startRecorder();
								audioListener.onStartRecorder();
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								speakWindow.dismiss();
								timerCount.cancel();
								mActivity.stopRecorder();
								audioListener.onStopRecorder(audioLength);
								onStopListener.onStop(mActivity.getAudioFile(), audioLength);
								break;
						}
						return false;
					}
				});
			}
		}
	}
	
	/**
	 * Caller hook: isAudio defaults to true, and pttFile is set after each click-mode recording.
	 */
	abstract class AudioToggerListener {
		private View.OnClickListener clickListener;
		public boolean isAudio() {
			return true;
		}
		
		public void otherLogic() {
			
		}
		
		public abstract void onStart();
		private File pttFile;
		public abstract void onStop(File audioFile, int audioLength);

		
		public View.OnClickListener getClickListener() {
			return clickListener;
		}

		public void setClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public File getPttFile() {
			return pttFile;
		}

		public void setPttFile(File pttFile) {
			this.pttFile = pttFile;
		}
		
	}
}
