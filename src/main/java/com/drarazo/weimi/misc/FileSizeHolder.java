package com.drarazo.weimi.misc;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeHolder {

	/**
	 * The length of a file, 0 when it does not exist.
	 */
	public static long getFileSizes(File file) {
		return file != null && file.exists() ? file.length() : 0;
	}

	/**
	 * The bytes of every file below the folder.
	 */
	public static long getFolderSize(File folder) {
		long size = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * The size as text, e.g. 1536 gives "1.50KB" and 0 gives "0B".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}
}
