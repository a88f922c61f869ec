/*
 * Holds a container whose height toggles each time the inflated text view is tapped: the first tap
 * records the current height and switches to WRAP_CONTENT, and the next tap restores the recorded
 * height. The toggle state lives in isExpanded and lastHeight, which the click listener shares.
 */
package org.bu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class ExpandableContainer extends FrameLayout {
    
    private TextView     expandable_text;
    private ViewGroup    expandable_container;
    private boolean      isExpanded = false;
    /**
     * Height measured just before expanding; it is 0 until the first expanding tap.
     */
    private int          lastHeight = 0;
    
    public ExpandableContainer(Context context, AttributeSet attrs, int defStyle) {   
        super(context, attrs, defStyle);
        
        init(context);
    }

    public ExpandableContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    public ExpandableContainer(Context context) {
        this(context, null);
    }
    
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.bu_expandable_container, this);
        expandable_container = (ViewGroup) findViewById(R.id.expandable_container);
        expandable_text =   (TextView)     findViewById(R.id.expandable_text);
        // Wires the listener once at construction; setText only changes the label, not the toggle.
        doExpand(expandable_container, expandable_text);
    }
    
    public void setText(String text){
        expandable_text.setText(text);
    }
    
    public void setText(int text){
        expandable_text.setText(text);
    }
    
    private void doExpand(final ViewGroup expandableContainer, TextView textView){
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isExpanded){
                    ViewGroup.LayoutParams params = expandableContainer.getLayoutParams();
                    // Collapsing relies on lastHeight having been set by the expanding branch,
                    // which always runs first because isExpanded starts false.
                    params.height = lastHeight;
                    expandableContainer.setLayoutParams(params);
                    expandableContainer.invalidate();
                }else{
                    // getHeight reads the laid-out height, so a tap before the first layout stores
                    // 0 and collapsing then sets the height to 0.
                    lastHeight  = expandableContainer.getHeight();
                    ViewGroup.LayoutParams params = expandableContainer.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandableContainer.setLayoutParams(params);
                    expandableContainer.invalidate();
                }
                isExpanded = !isExpanded;
            }
        });
    }
}
