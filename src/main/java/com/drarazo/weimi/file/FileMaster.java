/*
 * Message codes shared by file work for start, failure, success and progress.
 */
package com.drarazo.weimi.file;

public interface FileMaster {

	/**
	 * 开始工作
	 */
	public static final int ON_START = 0x10;

	/**
	 * 失败情况
	 */
	public static final int FAILED = 0x1a;

	/**
	 * 成功情况
	 */
	public static final int SUCCESS = 0x1b;

	/**
	 * 下载进度情况
	 */
	public static final int PROGRESS = 0x1c;

}
