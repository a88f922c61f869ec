/*
 * A compound search box that inflates a text field, a clear button and a search button, and relays
 * their events to an optional WeiMiSearchListener. Text changes are forwarded to the listener and
 * toggle the clear button, which is visible only while the field holds text. The clear button
 * empties the field, and the search button reports the current text. Touches on the field and on
 * the whole view are passed on without being consumed, and the remaining methods style or read the
 * inner field and button.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

public class WeiMiSearchView extends RelativeLayout implements View.OnClickListener {

	private Button search_btn;
	private EditText filter_et;
	private View clear_btn;
	private WeiMiSearchListener searchListener;
	public WeiMiSearchView(Context context) {
		this(context, null);
	}

	public WeiMiSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_search_view, this);
		filter_et = (EditText) findViewById(R.id.filter_et);
		this.clear_btn = findViewById(R.id.clear_btn);
		this.search_btn = (Button) findViewById(R.id.search_btn);
		// Both buttons start hidden. afterTextChanged shows the clear button, while the search
		// button stays hidden unless a caller changes it, for example through initData.
		clear_btn.setVisibility(View.GONE);
		clear_btn.setOnClickListener(this);
		
		search_btn.setVisibility(View.GONE);
		search_btn.setOnClickListener(this);

		filter_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchListener != null) {
					searchListener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (searchListener != null) {
					searchListener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText and the clear button's reset, so the
				// clear button hides again once the field is empty.
				if (s != null && s.length() > 0) {
					clear_btn.setVisibility(View.VISIBLE);
				} else {
					clear_btn.setVisibility(View.GONE);
				}

				if (searchListener != null) {
					searchListener.afterTextChanged(s);
				}
			}
		});
		// The field and the container share one listener so a touch on either is reported;
		// returning false lets the EditText still handle focus and cursor placement.
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (searchListener != null) {
					searchListener.onTouch(v, event);
				}
				return false;
			}
		};
		
		filter_et.setOnTouchListener(listener);
		setOnTouchListener(listener);
	}

	public void setLeftDrawable(int rst_id) {
		Drawable drawable = getResources().getDrawable(rst_id);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		filter_et.setCompoundDrawables(drawable, null, null, null);
	}

	public void setInputType(int type) {
		filter_et.setInputType(type);
	}

	public EditText getFilterEdit() {
		return filter_et;
	}
	
	public void setColor(int btnColor, int textColor, int hintColor) {
		setSearchBtnColor(btnColor);
		setTextColor(textColor);
		setHintTextColor(hintColor);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == clear_btn.getId()) {
			// Emptying the field runs afterTextChanged first, which hides the clear button, and
			// only then calls onClear.
			filter_et.setText("");
			if (searchListener != null) {
				searchListener.onClear(filter_et);
			}
		} else if(v.getId() == search_btn.getId()){
			if(searchListener != null){
				// The field's current text is passed as a String copy.
				searchListener.onSearchBtnClick(v,getText().toString());
			}
		}
	}
	
	public void setSearchBtnEnabled(boolean enabled){
		search_btn.setEnabled(enabled);
	}

	public void setSearchBtnColor(int color) {
		search_btn.setTextColor(color);
	}

	public void setHintText(CharSequence hint) {
		filter_et.setHint(hint);
	}

	public Editable getText() {
		return filter_et.getText();
	}

	public void setTextColor(int color) {
		filter_et.setTextColor(color);
	}

	public void setHintTextColor(int color) {
		filter_et.setHintTextColor(color);
	}

	public void setText(CharSequence text) {
		filter_et.setText(text);
		// Moves the cursor to the end of the new text; text must not be null, because its length
		// is read.
		Selection.setSelection(filter_et.getText(), text.length());
	}

	public void setSearchListener(WeiMiSearchListener searchListener) {
		this.searchListener = searchListener;
	}
	
	/**
	 * Gives the caller direct access to the inner button and field for custom setup, such as
	 * showing the search button.
	 */
	public void initData(InitDataListener dataListener){
		dataListener.init(search_btn, filter_et);
	}
	
	public abstract static class InitDataListener{
		public void init(Button searchBtn,EditText editText){}
	}

	/**
	 * Every method does nothing by default, so subclasses override only the events they need.
	 */
	public abstract static class WeiMiSearchListener {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}

		public void onClear(EditText editText) {
		}

		public void onTouch(View v, MotionEvent event) {
		}
		
		public void onSearchBtnClick(View v,String text){
			
		}
	}
}
