package org.bu.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrelor.sptas.R;

/**
 * Shows at most trimLength characters of its text followed by "..."; doOption switches between the
 * trimmed and the full text.
 */
public class ExpandableTextView extends TextView {

	private static final String ELLIPSIS = "...";

	private CharSequence originalText;
	private int trimLength = BuExpandableTextViewMaster.BuExpandableTextViewLogic.DEFAULT_MAX_LENGTH;
	private boolean trim = true;
	private BufferType bufferType = BufferType.NORMAL;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		trimLength = typedArray.getInt(R.styleable.ExpandableTextView_trimLength, trimLength);
		typedArray.recycle();
		// TextView's constructor set the text before the fields above were ready.
		showText();
	}

	/**
	 * New text always starts trimmed.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = text;
		bufferType = type;
		trim = true;
		showText();
	}

	public void setTrimLength(int trimLength) {
		this.trimLength = trimLength;
		showText();
	}

	public void doOption() {
		trim = !trim;
		showText();
	}

	/**
	 * True when the text is longer than trimLength, i.e. there is something to expand.
	 */
	public boolean isTrimed() {
		return originalText != null && originalText.length() > trimLength;
	}

	private void showText() {
		CharSequence text = originalText;
		if (trim && isTrimed()) {
			text = originalText.subSequence(0, trimLength) + ELLIPSIS;
		}
		super.setText(text, bufferType);
	}
}
