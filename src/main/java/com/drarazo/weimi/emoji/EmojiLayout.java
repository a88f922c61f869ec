/*
 * Each code comes from EmojiConversionHolder once, at construction, and grid positions map
 * straight onto that list. The grid has one extra cell after the codes, which is the delete key. A
 * tap on a code cell goes to select and a tap on the last cell goes to delete. Both keep the edit
 * field given by setEditText in step and then tell the listener. That listener is called even when
 * no edit field is set.
 */
package com.drarazo.weimi.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji panel: a grid of every emoji and a delete key. A tap types the emoji's code, shown as
 * its picture, into the edit field at the cursor; delete removes the code or character before
 * the cursor. Hidden until shown.
 */
public class EmojiLayout extends LinearLayout {

	public interface OnCorpusSelectedListener {

		void onCorpusSelected(String code);

		void onCorpusDeleted();
	}

	public interface ToggerEmojiListener {

		void onToggered(boolean showing);
	}

	/**
	 * Matches a bracketed code only when it ends the text, so delete can tell whether the
	 * characters just before the cursor form one whole code.
	 */
	private static final Pattern LAST_CODE = Pattern.compile("\\[[^\\[\\]]+\\]$");

	private EditText editText;
	private OnCorpusSelectedListener onCorpusSelectedListener;
	/**
	 * Read once; an emoji added to the holder later does not appear until a new panel is built.
	 */
	private List<String> codes;

	public EmojiLayout(Context context) {
		this(context, null);
	}

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setVisibility(View.GONE);
		codes = EmojiConversionHolder.getInstace().getCodes(context);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new EmojiAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter reports codes.size() + 1 cells, so the last position is the delete
				// key; with 30 codes, positions 0 to 29 type emojis and 30 deletes.
				if (position == codes.size()) {
					delete();
				} else {
					select(codes.get(position));
				}
			}
		});
		int height = (int) (200 * context.getResources().getDisplayMetrics().density);
		addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener onCorpusSelectedListener) {
		this.onCorpusSelectedListener = onCorpusSelectedListener;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showEmojiView() {
		setVisibility(View.VISIBLE);
	}

	public void hideEmojiView() {
		setVisibility(View.GONE);
	}

	public void toggerEmojiView(ToggerEmojiListener toggerEmojiListener) {
		if (isShowing()) {
			hideEmojiView();
		} else {
			showEmojiView();
		}
		// The listener gets the visibility after the change, so true means the panel is now shown.
		if (toggerEmojiListener != null) {
			toggerEmojiListener.onToggered(isShowing());
		}
	}

	void select(String code) {
		if (editText != null) {
			// getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts at the
			// start instead of failing.
			int start = Math.max(editText.getSelectionStart(), 0);
			// The inserted text is still the code itself, with an image span over it, so the
			// field's text keeps the plain code.
			editText.getText().insert(start, EmojiConversionHolder.getInstace().addFace(getContext(), code));
		}
		if (onCorpusSelectedListener != null) {
			onCorpusSelectedListener.onCorpusSelected(code);
		}
	}

	void delete() {
		if (editText != null) {
			Editable text = editText.getText();
			int end = editText.getSelectionStart();
			// With the cursor at 0 there is nothing before it to delete, but the listener is still
			// told.
			if (end > 0) {
				Matcher matcher = LAST_CODE.matcher(text.subSequence(0, end));
				// Only a code the holder knows counts; "hi[emoji_1]" with the cursor at 11 deletes
				// 2 to 11, while an unknown "[abc]" loses only its "]".
				boolean isCode = matcher.find()
						&& EmojiConversionHolder.getInstace().getDrawableId(matcher.group()) != 0;
				text.delete(isCode ? matcher.start() : end - 1, end);
			}
		}
		if (onCorpusSelectedListener != null) {
			onCorpusSelectedListener.onCorpusDeleted();
		}
	}

	private class EmojiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the delete key after the codes.
			return codes.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < codes.size() ? codes.get(position) : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled ImageView is reused, and only other views are replaced by a new one.
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(
					getContext());
			// Each cell is 40 dp tall, with the icon scaled to fit inside.
			int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (position < codes.size()) {
				imageView.setImageResource(EmojiConversionHolder.getInstace().getDrawableId(codes.get(position)));
			} else {
				imageView.setImageResource(R.drawable.face_del_icon);
			}
			return imageView;
		}
	}
}
