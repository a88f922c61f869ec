/*
 * Reads the bundled asset smiley/emoji line by line as UTF-8 and returns the lines in order, or
 * null when the asset cannot be opened or read.
 */
package com.drarazo.weimi.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiAssetsFileHolder {

	public static List<String> getEmojiFile(Context context) {
		try {
			List<String> list = new ArrayList<String>();
			InputStream inputStream = context.getResources()
					.getAssets().open("smiley/emoji");
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				while (true) {
					String str = reader.readLine();
					if (str == null)
						break;
					list.add(str);
				}
				return list;
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so callers must handle null rather than an empty
		// list.
		return null;
	}
}
