/*
 * Puts a path into a browser category by its lowercased extension. An apk is checked first, then
 * WeiMiFileType decides between picture and video, and anything else is Other.
 */
package com.drarazo.weimi.file.browser;

import com.drarazo.weimi.file.WeiMiFileType;

import java.util.Locale;

public class FileCategoryHelper {

	public enum FileCategory {
		Picture, Video, Apk, Other
	}

	public static FileCategory getCategoryFromPath(String path) {
		String ext = WMBrowserUtils.getExtFromFilename(path).toLowerCase(Locale.CHINA);
		if ("apk".equals(ext)) {
			return FileCategory.Apk;
		}
		// The type lookup gets the extension with a leading dot, e.g. "jpg" becomes ".jpg".
		WeiMiFileType type = WeiMiFileType.getFileType("." + ext);
		if (type == WeiMiFileType.PIC) {
			return FileCategory.Picture;
		} else if (type == WeiMiFileType.VIDEO) {
			return FileCategory.Video;
		}
		return FileCategory.Other;
	}

}
