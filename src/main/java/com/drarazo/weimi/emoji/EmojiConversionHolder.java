package com.drarazo.weimi.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes in text, such as "[emoji_1]", into their pictures. The codes and their
 * drawables come from the asset smiley/emoji, one "drawable,code" line each.
 */
public class EmojiConversionHolder {

	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static EmojiConversionHolder instance = null;

	/**
	 * Code to drawable id, in the asset's order.
	 */
	private final Map<String, Integer> emojis = new LinkedHashMap<String, Integer>();

	public static synchronized EmojiConversionHolder getInstace() {
		if (instance == null) {
			instance = new EmojiConversionHolder();
		}
		return instance;
	}

	/**
	 * Reads the emoji list once; lines naming no drawable are skipped.
	 */
	public synchronized void initEmojiEntry(Context context) {
		if (!emojis.isEmpty()) {
			return;
		}
		List<String> lines = EmojiAssetsFileHolder.getEmojiFile(context);
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			String[] fields = line.split(",", 2);
			if (fields.length < 2) {
				continue;
			}
			try {
				int resId = R.drawable.class.getField(fields[0].trim()).getInt(null);
				emojis.put(fields[1].trim(), resId);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The codes, in the order the panel shows them.
	 */
	public List<String> getCodes(Context context) {
		initEmojiEntry(context);
		return Collections.unmodifiableList(new ArrayList<String>(emojis.keySet()));
	}

	public int getDrawableId(String code) {
		Integer resId = emojis.get(code);
		return resId == null ? 0 : resId;
	}

	/**
	 * The text with each known code shown as its picture, sized to a line of text; null gives an
	 * empty text.
	 */
	public SpannableString getExpressionString(Context context, String text) {
		initEmojiEntry(context);
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			int resId = getDrawableId(matcher.group());
			if (resId != 0) {
				spannable.setSpan(new ImageSpan(getDrawable(context, resId)), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * One code shown as its picture, to insert into an edit field.
	 */
	public SpannableString addFace(Context context, String code) {
		return getExpressionString(context, code);
	}

	@SuppressWarnings("deprecation")
	private Drawable getDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
