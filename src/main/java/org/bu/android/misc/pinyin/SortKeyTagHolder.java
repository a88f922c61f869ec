/*
 * Maps a sort key to a one-letter index tag.
 */
package org.bu.android.misc.pinyin;

import java.util.regex.Pattern;

import org.bu.android.misc.StringUtils;

public class SortKeyTagHolder {

	/***
	 * 
	 * 只处理A-Z为其一位的，其它都为其他
	 */

	static Pattern pattern = Pattern.compile("^[A-Za-z]+$");

	public static String getTag(String sortkey) {
		String tag = "#";
		if (StringUtils.isEmpty(sortkey)) {
			tag = "#";
		} else {
			// Only the first character is tested: "zhang" gives "Z", while "3abc" or "" gives "#".
			if (sortkey.length() > 1) {
				sortkey = sortkey.substring(0, 1);
			}
			boolean ok = pattern.matcher(sortkey).matches();
			if (ok) {
				tag = sortkey.toUpperCase();
			}
		}
		return tag;
	}

}
