/*
 * Shows a full-width popup whose icon plays a shake animation and then closes itself. The
 * constructor inflates the layout, keeps the icon and title views and builds the popup. show
 * places the popup and starts the animation, and the animation's end posts a delayed message that
 * the handler turns into dismiss. The popup therefore stays up for the animation's length plus
 * LIMIT_OF_POP_SHOW_TIMES milliseconds, unless it is dismissed sooner.
 */
package com.drarazo.weimi.shake;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class ShakePopAnim {
	
	/**
	 * Delay in milliseconds between the end of the shake animation and the automatic dismiss.
	 */
	private static final int LIMIT_OF_POP_SHOW_TIMES = 1000;

	/**
	 * 	弹出菜单根目录
	 */
	private View pop_menu_root;
	/**
	 * 	弹出菜单PopupWindow
	 */
	private MenuPopWindow popupWindow;
	
	private Context mContext;
	
	private ImageView shake_shake;
	private TextView shake_title;
	public ShakePopAnim(Context context){
		mContext = context;
		// Inflated without a parent because the view becomes the popup's content rather than part
		// of a layout.
		pop_menu_root = LayoutInflater.from(context).inflate(R.layout.bu_shake_report_pop, null);
		shake_shake = (ImageView) pop_menu_root.findViewById(R.id.shake_shake);
		shake_title = (TextView) pop_menu_root.findViewById(R.id.shake_title);
		buildPop();
		// Any message reaching this handler dismisses the popup; the what value is not checked.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dismiss();
				return false;
			}
		});
	}

	private void buildPop() {
		// The popup is full width and only as tall as its content.
		popupWindow = new MenuPopWindow(pop_menu_root, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.Bu_Pop_Menu_Anima);
	}
	
	public void show(View parent,int gravity, int x, int y){
		popupWindow.showAtLocation(parent, gravity, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The focus and outside-touch flags are set after showAtLocation, so update() is needed to
		// apply them to the window already on screen.
		popupWindow.update();
		startShakeHanderAnim();
	}
	
	public void updateMessage(String messsage){
		shake_title.setText(messsage);
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	public boolean isShowing(){
		return popupWindow.isShowing();
	}
	
	private Handler handler;
	public void startShakeHanderAnim(){
		Animation  mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.weimi_shake_shake);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation returns the icon to its resting state before the delayed
				// dismiss is queued.
				shake_shake.clearAnimation();
				handler.sendEmptyMessageDelayed(-1,LIMIT_OF_POP_SHOW_TIMES);
			}
		});
		shake_shake.startAnimation(mAnimation);
	}

	/**
	 * PopupWindow subclass whose constructors and dismiss only delegate to the superclass.
	 */
	private class MenuPopWindow extends PopupWindow {

		private MenuPopWindow() {
			super();
		}

		private MenuPopWindow(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		private MenuPopWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private MenuPopWindow(Context context) {
			super(context);
		}

		private MenuPopWindow(int width, int height) {
			super(width, height);
		}

		private MenuPopWindow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);
		}

		private MenuPopWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		private MenuPopWindow(View contentView) {
			super(contentView);
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

	}
	
}
