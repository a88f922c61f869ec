/*
 * Single cell inflated from a fixed layout; callers set its text, text colour and background
 * directly.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarazo.weimi.misc.FontManager;
import com.calrelor.sptas.R;

public class WeiMiFace2FaceNumItem extends RelativeLayout {
	
	  private TextView item_tv;
	  
	  public WeiMiFace2FaceNumItem(Context context) {
		  this(context, null);
	  }
	
	  public WeiMiFace2FaceNumItem(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	    init(context);
	  }

	  private void init(Context context)
	  {
		LayoutInflater.from(context).inflate(R.layout.view_matter_face2face_item, this);
	    item_tv = (TextView)findViewById(R.id.item_tv);
	  }

	  /**
	   * Fonts are applied after the text is set, on every call.
	   */
	  public void setNumber(CharSequence text)
	  {
	    this.item_tv.setText(text);
	    FontManager.changeFonts(this);
	  }

	/**
	 * textColor is a colour value, while bgRes is a drawable resource id.
	 */
	public void setColor(int textColor, int bgRes) {
		this.item_tv.setTextColor(textColor);
		this.item_tv.setBackgroundResource(bgRes);
	}
}
