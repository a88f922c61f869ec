/*
 * Provides a chat input bar that switches between typing and hold-to-record voice, toggles an
 * emoji panel, and shows either a send button or an apps button depending on whether the field
 * holds text. onFinishInflate must run first: it finds the child views and binds the emoji logic
 * to the text field. setOnChatSendListenser attaches the send and record handlers. Holding the
 * record button shows a SpeakWindow and hands a 60 s countdown to the listener. During the last 8
 * seconds, the countdown's ticks post messages that a Handler turns into the remaining-seconds
 * text.
 */
package com.calrelor.sptas.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.emoji.EmojiMaster;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

import org.bu.android.misc.KeyboardUtil;

//更新输入框·可以输入文字、语音
@SuppressLint("HandlerLeak")
public class ChatFooter extends LinearLayout implements EmojiMaster,
		View.OnClickListener {

    /** 用来标识更新textview */
    private static final int WHAT_MODIFY_TV = 145;
    /**
     * Needed before the voice toggle is used, because keyAndVoiceTogger hides the soft keyboard
     * through it.
     */
    private WeiMiActivity sptasActivity;
    private Context context;
    private EmojiLogic emojiLogic;

    private EditText chatEditText;
    private ImageButton text_voice_togger;
    private Button btn_send;
    private ImageButton btn_emoji;
    private ImageButton chat_apps_ibtn;
    
    private Button btn_recordVoice;    
    private RelativeLayout chat_message_ll;
    
    /**
     * Shown while the record button is held; the countdown handler writes into it.
     */
    private SpeakWindow speakWindow;
    private OnChatSendListenser onChatSendListenser;
    private OnChatTouchListener onChatTouchListener;
    
    public ChatFooter(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

    private void init(Context context) {
			this.context = context;
            speakWindow = new SpeakWindow(context);   
			LayoutInflater.from(context)
					.inflate(R.layout.sptas_chating_footer, this);
    }
    
    public void setActivity(WeiMiActivity sptasActivity) {
			this.sptasActivity = new WeakReference<WeiMiActivity>(sptasActivity)
					.get();
    }
    
    public void goneAll() {
			this.setVisibility(View.GONE);
    }
    
    public void visible() {
			this.setVisibility(View.VISIBLE);
    }
    
    public boolean isGoneAll() {
			return View.GONE == this.getVisibility();
    }
    
    @Override
    public void onFinishInflate() {
			initUI();
			initSmileyPanel();
    }
    
    /**
	 * 表情、键盘、语音事件
	 */
	@Override
	public void onClick(View v) {
		// The panel state is toggled first and then read again. If the panel is now showing, the
		// soft keyboard is hidden; otherwise the bar returns to text mode. Either way the listener
		// receives the new state.
		if (v.getId() == btn_emoji.getId()) {
			if (emojiLogic.isShowing()) {
				hinderEmoji();
			} else {
				emojiLogic.showEmojiView();
			}
			if (emojiLogic.isShowing()) {
				KeyboardUtil.hideSoftKeyBoard((Activity) getContext());
			} else {
				forceToEdit();

			}
			if (null != onChatTouchListener) {
				onChatTouchListener.onEmojBtnCllick(emojiLogic.isShowing());
			}
		} else if (v.getId() == chat_apps_ibtn.getId()) {
			// In voice mode the record button is visible, so a tap on the apps button switches
			// back to text entry first.
			if (btn_recordVoice.getVisibility() != View.GONE) {
				forceToEdit();
			}
			if (null != onChatTouchListener) {
				onChatTouchListener.onChatAppBtnClick();
			}
		}

	}

	public boolean isEmojiShowing() {
		return emojiLogic.isShowing();
	}

	public void hinderEmoji() {
		emojiLogic.hideEmojiView();
		chatEditText.setFocusable(true);
	}

	private void initUI() {

		text_voice_togger = (ImageButton) this
				.findViewById(R.id.text_voice_togger);
		chatEditText = (EditText) this.findViewById(R.id.ed_msgeditor);
		btn_send = (Button) this.findViewById(R.id.btn_send);
		chat_apps_ibtn = (ImageButton) this.findViewById(R.id.chat_apps_ibtn);
		btn_emoji = (ImageButton) this.findViewById(R.id.btn_emoji);
		btn_recordVoice = (Button) this.findViewById(R.id.voice_record_bt);
		chat_message_ll = (RelativeLayout) this
				.findViewById(R.id.chat_message_ll);

		text_voice_togger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyAndVoiceTogger();
			}
		});

		// Every edit passes its start/end range of the source through as a SpannableString.
		chatEditText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public SpannableString filter(CharSequence source, int arg1,
					int arg2, Spanned arg3, int arg4, int arg5) {
				return new SpannableString(source.subSequence(arg1, arg2));
			}
		} });

		chatEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View paramView,
					MotionEvent paramMotionEvent) {
				if (null != onChatTouchListener) {
					onChatTouchListener.callback();
				}
				emojiLogic.hideEmojiView();
				// Returning false lets the EditText still take focus and place the cursor after
				// the emoji panel is closed.
				return false;
			}
		});

		chatEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty field shows the apps button and a non-empty one shows the send button,
				// so exactly one of the two is visible after each edit.
				if (arg0.length() == 0) {
					chat_apps_ibtn.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				} else {
					chat_apps_ibtn.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}

		});
		// Both buttons share onClick above, which tells them apart by id.
		btn_emoji.setOnClickListener(this);
		chat_apps_ibtn.setOnClickListener(this);
	}
    
    public void setOnChatTouchListener(
			OnChatTouchListener onChatTouchListener) {
		this.onChatTouchListener = onChatTouchListener;
	}

	private void initSmileyPanel() { 
		emojiLogic = new EmojiLogic(this);
		emojiLogic.initUI(null);
		emojiLogic.setEditText(chatEditText);
	}


	// 当前按钮文字与语音、键盘切换，更换虚拟键盘与语音按钮动画
	private void keyAndVoiceTogger() {
		if (emojiLogic.isShowing()) {
			emojiLogic.hideEmojiView();
		}
		if (null != onChatTouchListener) {
			onChatTouchListener.callback();
		}
		// A GONE record button means text mode. In that case, switch to voice by hiding the
		// keyboard, growing the record button and shrinking the text area; otherwise go back to
		// text.
		if (btn_recordVoice.getVisibility() == View.GONE) {
			KeyboardUtil.hideSoftKeyBoard(sptasActivity);
			btn_recordVoice.setVisibility(View.VISIBLE);
			btn_recordVoice.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.gd_grow_from_bottom));
			chat_message_ll.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.gd_shrink_from_top));
			chat_message_ll.setVisibility(View.GONE);

			text_voice_togger.setImageResource(R.drawable.menu_item_key_broad);
		} else {
			forceToEdit();
		}
	}

	private void forceToEdit() {
		// Shared by the toggle, the emoji button and the apps button. It reverses the voice switch
		// and puts the voice icon back on the toggle.
		chat_message_ll.setVisibility(View.VISIBLE);
		chat_message_ll.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.gd_grow_from_bottom));
		btn_recordVoice.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.gd_shrink_from_top));
		btn_recordVoice.setVisibility(View.GONE);

		text_voice_togger.setImageResource(R.drawable.menu_item_voice);
	}

	// 录音倒计时
	private TimerCount timerCount = new TimerCount();
	/**
	 * Seconds recorded so far, updated by each tick and reported when the button is released; it
	 * starts at 1.
	 */
	int audioLength = 1;

	/**
	 * Created in the constructor, so it runs on the thread that built the footer. It rewrites the
	 * speak window with the seconds left and does not check msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			SpannableString ss = new SpannableString("还剩余" + msg.obj + "秒！");
			// Characters 0 to 2 are the fixed prefix, so index 3 is the first character of the
			// count. The count is at most 8, a single digit, so exactly that number turns red.
			ss.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.red)), 3, 4, 33);
			speakWindow.setText(ss);
		}
	};
    
    /**
	 * Listener ：键盘、语音
	 */
	public static interface OnChatTouchListener {
		/** 当前点击了EditText的监听器 */
		public void callback();

		/** 当前点击了Button的监听器 */
		public void onEmojBtnCllick(boolean isShow);

		/**
		 * 当前点击了号按钮，点击后用来取消编辑框的焦点
		 */
		public void onChatAppBtnClick();
	}
    
    /**
	 * 发送文字
	 */
	public static interface OnChatSendListenser {
		/** 发送 */
		void onSendTextMsg();
		/** 开始录音 */
		void onStartRecorder(CountDownTimer timerCount);
		/** 结束录音 */
		void onStopRecorder(CountDownTimer timerCount, int audioLength);
	}
	
	/**
	 * Counts down 60 s with a tick each second. This class never starts it; it only hands it to
	 * the send listener's recorder callbacks.
	 */
	private class TimerCount extends CountDownTimer {
		public TimerCount() {
			super(60000, 1000);
		}

		@Override
		public void onFinish() {
			// If the button is still held after 60 s, the window is closed and 60 is reported. The
			// later release then finds the window gone and reports nothing more.
			if (speakWindow.isShowing()) {
				speakWindow.dismiss();
				onChatSendListenser.onStopRecorder(timerCount, 60);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed whole seconds plus one: with 58,000 ms left, (60,000 - 58,000) / 1000 + 1 =
			// 3.
			audioLength = (int) ((60000 - millisUntilFinished) / 1000) + 1;
			// Only the last 8 seconds update the window; 7,400 ms left shows 7 because of integer
			// division.
			if (millisUntilFinished <= 8000) {
				Message msg = new Message();
				msg.what = WHAT_MODIFY_TV;
				msg.obj = millisUntilFinished / 1000;
				handler.sendMessage(msg);
			}
		}
	}
	
	public void setOnChatSendListenser(
            final OnChatSendListenser onChatSendListenser) {
        // A null listener is ignored, and the buttons keep any handlers set by an earlier call.
        if (null != onChatSendListenser) {
            this.onChatSendListenser = onChatSendListenser;
            btn_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChatSendListenser.onSendTextMsg();
                }
            });
            btn_recordVoice.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View paramView, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The isShowing checks pair each start with one stop. A repeated DOWN does
                        // not start a second recording, and UP or CANCEL only stops a recording
                        // that is running.
                        if (!speakWindow.isShowing()) {
                            speakWindow.show();
                            onChatSendListenser.onStartRecorder(timerCount);
                        }    
                        break; 
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (speakWindow.isShowing()) {
                            speakWindow.dismiss();
                            onChatSendListenser
                                    .onStopRecorder(timerCount, audioLength);
                        }
                        break; 
                    }
                    // Returning false lets the button's own touch handling run as well.
                    return false;
                }
            });
        }
    }
    
    public void setText(CharSequence text) {
			chatEditText.setText(text);
	}

	public EditText getEditText() {
		return chatEditText;
	}
	
	public Editable getText() {
		return chatEditText.getText();
	}
	
	@Override
	public void clearFocus() {
		// Replaces the layout's own clearFocus and instead drops selection and focus from the text
		// field.
		chatEditText.setSelected(false);
		chatEditText.clearFocus();
	}
}
