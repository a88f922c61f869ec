package com.drarazo.weimi.photo;

import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * The photo grid's scratch folder; deleteDir removes it with its content when the grid closes.
 */
public class FileUtils {

	public static final String SDPATH = FileHolder.DIR_OTHER + "photo/";

	public static void deleteDir() {
		deleteDir(new File(SDPATH));
	}

	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}

}
