/*
 * Maps each CacheDir to its base directory constant and joins a file name onto it to form a local
 * path. getSavePath and CacheDir.getFilePath hold the same mapping, so any change to one must be
 * made in the other.
 */
package com.drarazo.weimi.file;

import java.io.File;

import org.bu.android.misc.FileHolder;

public class FileCache {

	public static String getSavePath(String objId, CacheDir cacheDir) {
		String dir = FileHolder.DIR;
		// Every enum value has a case, so FileHolder.DIR is only the initial value; a null
		// cacheDir makes the switch throw.
		switch (cacheDir) {
		case DIR_NAVI:
			dir = FileHolder.DIR_NAVI;
			break;
		case DIR_PIC:
			dir = FileHolder.DIR_PIC;
			break;
		case DIR_PTT:
			dir = FileHolder.DIR_PTT;
			break;
		case MATTER_TMPL_ZIP:
			dir = FileHolder.MATTER_TMPL_ZIP;
			break;
		case ACTS_TMPL_ZIP:
			dir = FileHolder.ACTS_TMPL_ZIP;
			break;
		}
		// Joined with no separator added; with an empty objId this returns the directory itself,
		// which isInCacheDir relies on.
		return dir + objId;
	}

	/**
	 * Builds only the path; nothing is created on disk.
	 */
	public File getFile(String objId, CacheDir cacheDir) {
		return new File(getSavePath(objId, cacheDir));
	}

	public enum CacheDir {
		DIR_NAVI,
		/**
		 * 图片 存放
		 */
		DIR_PIC,
		/**
		 * 语音文件
		 */
		DIR_PTT,

		/**
		 * 事务模板 Zip 目录
		 */
		MATTER_TMPL_ZIP,
		ACTS_TMPL_ZIP;

		public static String getFilePath(CacheDir cacheDir, String fileName) {
			String dir = FileHolder.DIR;
			switch (cacheDir) {
			case DIR_NAVI:
				dir = FileHolder.DIR_NAVI;
				break;
			case DIR_PIC:
				dir = FileHolder.DIR_PIC;
				break;
			case DIR_PTT:
				dir = FileHolder.DIR_PTT;
				break;
			case MATTER_TMPL_ZIP:
				dir = FileHolder.MATTER_TMPL_ZIP;
				break;
			case ACTS_TMPL_ZIP:
				dir = FileHolder.ACTS_TMPL_ZIP;
				break;
			}
			return dir + fileName;
		}

		public String getFilePath(String fileName) {
			return getFilePath(this, fileName);
		}

	}

}
