/*
 * Header where a downward drag moves the content block with the finger and stretches the
 * background image to follow it. When the finger lifts or the gesture is cancelled, both go back
 * to their place. On ACTION_DOWN it records the content position and background height.
 * ACTION_MOVE repositions the views directly with layout(), and ACTION_UP or ACTION_CANCEL
 * restores the recorded values.
 */
package org.bu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

public class BuListTopLoadingView extends LinearLayout{

	ImageView progress_iv;
	
	private ImageView top_back_ground;
	
	private LinearLayout top_content_ll;
	
	public BuListTopLoadingView(Context context) {
		this(context, null);
	}

	public BuListTopLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bu_list_top_loading_view,this);
		progress_iv =(ImageView) findViewById(R.id.progress_iv);
		top_back_ground =(ImageView) findViewById(R.id.top_back_ground);
		top_content_ll =(LinearLayout) findViewById(R.id.top_content_ll);
		
		// A long-clickable view makes super.onTouchEvent return true on ACTION_DOWN. That keeps
		// MOVE and UP events coming to this view so the drag can be tracked.
		setLongClickable(true);
	}

	/**
	 * Removes any earlier content first, so the container always holds only the newest child.
	 */
	public void setBackgroundAndExtends(int resId,View child){
		top_back_ground.setImageResource(resId);
		top_content_ll.removeAllViews();
		top_content_ll.addView(child);
	}
	
	private float startY,currentY;
	/**
	 * Set on ACTION_DOWN and read on later events. If MOVE arrives without an earlier DOWN, they
	 * are still zero.
	 */
	private int left,top,top_back_groundHeight;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action =ev.getAction();
		currentY =ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			left =top_content_ll.getLeft();
			top =top_content_ll.getTop();
			top_back_groundHeight =top_back_ground.getHeight();
			startY =currentY;
			break;
		case MotionEvent.ACTION_MOVE:
			// drag the content down and stretch the background with it
			int t_top =(int) (top+currentY-startY);
			// layout() moves the views without requesting a new layout pass. Any later layout pass
			// of this view puts them back where they were.
			top_content_ll.layout(left, t_top, left+top_content_ll.getWidth(), t_top+top_content_ll.getHeight());
			top_back_ground.layout(0, 0, top_back_ground.getWidth(),t_top);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Puts the content and background back to where ACTION_DOWN found them.
			top_content_ll.layout(left, top, left+top_content_ll.getWidth(), top+top_content_ll.getHeight());
			top_back_ground.layout(0, 0, top_back_ground.getWidth(),top_back_groundHeight);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
