package com.drarazo.weimi.file.browser;

import java.io.Serializable;

/**
 * One row of the file browser: a file or a folder, handed back to the caller in the "docs" list.
 */
public class WMBrowserFileInfo implements Serializable {

	private static final long serialVersionUID = 3187296513734062751L;

	public String fileName;

	public String filePath;

	public long fileSize;

	public long dbId;

	public boolean isDir;

	/**
	 * Number of visible entries inside a folder.
	 */
	public int count;

	public long modifiedDate;

}
