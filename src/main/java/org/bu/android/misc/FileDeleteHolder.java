package org.bu.android.misc;

import java.io.File;

public class FileDeleteHolder {

	/**
	 * Deletes every file below path; the folder itself goes too when deleteThisPath.
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}
}
