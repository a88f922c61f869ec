package org.bu.android.misc;

import android.text.Editable;
import android.widget.EditText;

/**
 * Types a money keyboard key into an amount field.
 */
public class CalEditHolder {

	/**
	 * Inserts the key at start, keeping the amount valid: one ".", at most two decimals, no
	 * leading zeros; "" deletes the character before start.
	 */
	public static void calEditor(EditText editText, int start, String number) {
		Editable editable = editText.getText();
		if (start < 0) {
			start = editable.length();
		}
		if (StringUtils.isEmpty(number)) {
			if (start > 0) {
				editable.delete(start - 1, start);
			}
			return;
		}
		String text = editable.toString();
		String next = text.substring(0, start) + number + text.substring(start);
		if (".".equals(number) && start == 0) {
			next = "0" + next;
			number = "0.";
		}
		if (!next.matches("^(0|[1-9]\\d*)(\\.\\d{0,2})?$")) {
			return;
		}
		editable.insert(start, number);
	}
}
