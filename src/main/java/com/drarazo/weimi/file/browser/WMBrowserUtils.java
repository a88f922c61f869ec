/*
 * Static helpers for the file browser: the extension of a name, text into a TextView found by id,
 * date and size text, and a WMBrowserFileInfo built from a path. GetFileInfo uses the VISIBLE
 * filter, so a folder's count leaves out hidden entries.
 */
package com.drarazo.weimi.file.browser;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.Locale;

public class WMBrowserUtils {

	/**
	 * The text after the last dot, e.g. "a.b.PDF" gives "PDF"; "" when there is no dot.
	 */
	public static String getExtFromFilename(String filename) {
		if (filename == null) {
			return "";
		}
		int dotPosition = filename.lastIndexOf('.');
		if (dotPosition != -1) {
			// A trailing dot gives "", since nothing follows it; ".nomedia" gives "nomedia".
			return filename.substring(dotPosition + 1);
		}
		return "";
	}

	public static boolean setText(View view, int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		// False means the view has no child with that id, so nothing was set.
		if (textView == null) {
			return false;
		}
		textView.setText(text);
		return true;
	}

	public static String formatDateString(Context context, long time) {
		Date date = new Date(time);
		// Date and time each follow the user's format settings for the context, joined by one
		// space.
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * A byte count as text in B, KB, MB or GB, e.g. 1536 gives "1.5 KB".
	 */
	public static String convertStorage(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		// Checked from the largest unit down, and %.1f rounds, so 1048575 bytes is below mb yet
		// prints as "1024.0 KB".
		if (size >= gb) {
			return String.format(Locale.CHINA, "%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			return String.format(Locale.CHINA, "%.1f MB", (float) size / mb);
		} else if (size >= kb) {
			return String.format(Locale.CHINA, "%.1f KB", (float) size / kb);
		}
		// Values under 1024, negative ones included, print as whole bytes.
		return String.format(Locale.CHINA, "%d B", size);
	}

	/**
	 * Describes an existing file or folder; null when the path does not exist.
	 */
	public static WMBrowserFileInfo GetFileInfo(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		WMBrowserFileInfo info = new WMBrowserFileInfo();
		info.fileName = file.getName();
		info.filePath = file.getAbsolutePath();
		info.modifiedDate = file.lastModified();
		info.isDir = file.isDirectory();
		if (info.isDir) {
			// listFiles returns null for a folder it cannot read, which is counted as 0.
			File[] files = file.listFiles(VISIBLE);
			info.count = files == null ? 0 : files.length;
		} else {
			info.fileSize = file.length();
		}
		return info;
	}

	static final FileFilter VISIBLE = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			// On Android a file counts as hidden when its name starts with a dot.
			return !pathname.isHidden();
		}
	};

}
