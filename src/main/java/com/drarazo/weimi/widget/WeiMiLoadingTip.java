/*
 * Status view that shows a spinner with text while loading, then a success or error icon with
 * text, and hides itself about one second after success or error. The constructor installs a
 * default BuLoadingTipListener that drives the hide through a main-looper Handler: success and
 * error queue a delayed message, and loading cancels any message still queued. Replacing the
 * listener with setBuLoadingTipListener drops that automatic hide.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class WeiMiLoadingTip extends RelativeLayout{
	
	private ImageView 		img_tip;
	private ProgressBar 	pro_bar;
	private TextView 		txt_tip;
	
	private BuLoadingTipListener buLoadingTipListener;
	
	public WeiMiLoadingTip(Context context){
		this(context,null);
	}
	
	public WeiMiLoadingTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler(context.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				dismiss();
				return false;
			}
		});
		LayoutInflater.from(context).inflate(R.layout.bu_loading_tip, this);

		img_tip = (ImageView)findViewById(R.id.img_tip);
		pro_bar = (ProgressBar)findViewById(R.id.pro_bar);
		txt_tip = (TextView)findViewById(R.id.txt_tip);
		
		// The children start invisible, while the view's own visibility is left as the layout or
		// caller sets it.
		img_tip.setVisibility(View.INVISIBLE);
		pro_bar.setVisibility(View.INVISIBLE);
		txt_tip.setVisibility(View.INVISIBLE);
		
		setBuLoadingTipListener(new BuLoadingTipListener() {
			
			@Override
			public void loading() {
				// Example: success at time 0 queues a hide for 1000 ms; loding at 500 ms removes
				// it, so the new spinner is not hidden mid-load.
				handler.removeMessages(-1);
			}
			
			@Override
			public void success() {
				handler.sendEmptyMessageDelayed(-1, 1000);
			}
			
			@Override
			public void error() {
				handler.sendEmptyMessageDelayed(-1, 1000);
			}
			
			
		});
		
	}	
	
	/**
	 * Assigned in the constructor before the listener that uses it is installed; message code -1
	 * marks the delayed hide.
	 */
	private Handler handler ;

	
	public void loding(){
		setVisibility(View.VISIBLE);
		img_tip.setVisibility(View.INVISIBLE);
		pro_bar.setVisibility(View.VISIBLE);
		txt_tip.setVisibility(View.VISIBLE);
		
		txt_tip.setText(R.string.prompt_loading);
		
		if(buLoadingTipListener!=null){
			buLoadingTipListener.loading();
		}
	}
	/**
	 * Same as the no-argument form, but shows the caller's text instead of the built-in loading
	 * string.
	 */
	public void loding(String tip){
		setVisibility(View.VISIBLE);
		img_tip.setVisibility(View.INVISIBLE);
		pro_bar.setVisibility(View.VISIBLE);
		txt_tip.setVisibility(View.VISIBLE);
		
		txt_tip.setText(tip);
		if(buLoadingTipListener!=null){
			buLoadingTipListener.loading();
		}
	}
	
	public void success(String text){
		img_tip.setVisibility(View.VISIBLE);
		img_tip.setImageResource(R.drawable.ic_item_ok);
		pro_bar.setVisibility(View.INVISIBLE);
		txt_tip.setVisibility(View.VISIBLE);
		txt_tip.setText(text);
		if(buLoadingTipListener!=null){
			buLoadingTipListener.success();
		}
		setVisibility(View.VISIBLE);
	}
	
	public void error(String text){
		img_tip.setImageResource(R.drawable.ic_item_error);
		img_tip.setVisibility(View.VISIBLE);
		pro_bar.setVisibility(View.INVISIBLE);
		txt_tip.setVisibility(View.VISIBLE);
		txt_tip.setText(text);
		if(buLoadingTipListener!=null){
			buLoadingTipListener.error();
		}
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE keeps the view's layout space, and isShowing then reports false.
	 */
	public void dismiss(){
		setVisibility(View.INVISIBLE);
	}
	
	public boolean isShowing(){
		return getVisibility()==View.VISIBLE;
	}

	public void setBuLoadingTipListener(BuLoadingTipListener buLoadingTipListener) {
		this.buLoadingTipListener = buLoadingTipListener;
	}



	public static abstract class BuLoadingTipListener{
		
		public void loading(){		
		}
		
		public void success(){			
		}
		
		public void error(){
		}
	}
	
}
