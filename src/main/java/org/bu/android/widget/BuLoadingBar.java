/*
 * Shows a footer that is either a spinner row while loading, a tap-to-retry button after an error,
 * or nothing after success; callers switch states with loading(), error() and success() and attach
 * the retry action through setNextLoading.
 */
package org.bu.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

/**
 * 底部正在加载的进度条
 */
public class BuLoadingBar extends RelativeLayout {
    private Button bottom_loading_btn;
    private View bottom_loading_ll;

    public BuLoadingBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bu_refresh_bottom, this);
        bottom_loading_btn = (Button) findViewById(R.id.bottom_loading_btn);
        bottom_loading_ll  =           findViewById(R.id.bottom_loading_ll);
        // Starts with the button hidden, so isError() is false until error() is called.
        bottom_loading_btn.setVisibility(View.GONE);
    }
    
    /**
     * The button's visibility is the only error state kept; loading() and success() both hide it.
     */
    public boolean isError(){
    	return bottom_loading_btn.getVisibility() == View.VISIBLE;
    }
    
    public void success(){
    	bottom_loading_btn.setText(R.string.refresh_tap_label);
    	bottom_loading_btn.setVisibility(View.GONE);
    	bottom_loading_ll.setVisibility(View.GONE);
    }
    
    public void error(){
    	bottom_loading_btn.setText(R.string.refresh_next);
    	bottom_loading_btn.setVisibility(View.VISIBLE);
    	bottom_loading_ll.setVisibility(View.GONE);
    }
    
    public void loading(){
    	bottom_loading_btn.setVisibility(View.GONE);
    	bottom_loading_ll.setVisibility(View.VISIBLE);
    }
    
    public void setNextLoading(OnClickListener listener){
    	bottom_loading_btn.setOnClickListener(listener);
    }
}
