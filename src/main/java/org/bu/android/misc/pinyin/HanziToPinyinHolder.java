/*
 * Converts Chinese text to uppercase pinyin, either whole syllables without tones or initials
 * only.
 */
package org.bu.android.misc.pinyin;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.bu.android.misc.StringUtils;

public class HanziToPinyinHolder {

	// 获取汉字的全拼
	public static String getFullPinYin(String input) {

		// Null or empty input becomes "" so the library always gets a non-null string.
		if (StringUtils.isEmpty(input)) {
			input = "";
		}

		String output = PinyinHelper.convertToPinyinString(input, "",
				PinyinFormat.WITHOUT_TONE);

		return output.toUpperCase();
	}

	// 获取汉字的简拼
	public static String getSimplePinYin(String input) {

		if (StringUtils.isEmpty(input)) {
			input = "";
		}

		return PinyinHelper.getShortPinyin(input).toUpperCase();
	}

}
