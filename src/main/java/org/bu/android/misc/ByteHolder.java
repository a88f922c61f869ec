package org.bu.android.misc;

import java.util.List;

public class ByteHolder {

	/**
	 * Copies the parts one after another into target, which must hold their total length.
	 */
	public static void append(byte[] target, List<byte[]> parts) {
		int index = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, target, index, part.length);
			index += part.length;
		}
	}
}
