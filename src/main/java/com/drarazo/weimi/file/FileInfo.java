/*
 * Describes one file by id, remote URL, type and an optional local path, and converts it to and
 * from parcels, ';'-joined id strings and full URLs. Lists of files come from a ';'-separated name
 * string through getFileInfo, which picks PTT or IMAGE by extension. getWebURL adds a session to
 * the stored URL, and getCmptPath picks an explicit local path or builds one from the type's
 * directory and the id.
 */
package com.drarazo.weimi.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public class FileInfo implements Serializable, Parcelable, DownLoadFileMaster {

	private static final long serialVersionUID = 6296633590415000356L;

	private boolean selector = false;
	private String id = "";
	private String webURL = "";

	/**
	 * Reads type ordinal, id and webURL in the same order writeToParcel writes them; selector and
	 * cmptPath are not parcelled and return to their defaults.
	 */
	public static final Parcelable.Creator<FileInfo> CREATOR = new Creator<FileInfo>() {

		@Override
		public FileInfo createFromParcel(Parcel source) {
			FileInfo p = new FileInfo();
			p.setFileType(FileType.valueBy(source.readInt()));
			p.setId(source.readString());
			p.setWebURL(source.readString());
			return p;
		}

		@Override
		public FileInfo[] newArray(int size) {
			return new FileInfo[size];
		}

	};
	private FileType fileType = FileType.IMAGE;

	private String cmptPath = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(fileType.ordinal());
		dest.writeString(id);
		dest.writeString(webURL);

	}

	public static enum FileType {
		IMAGE, PTT;

		/**
		 * 0 gives IMAGE, 1 gives PTT, and any other number falls back to IMAGE.
		 */
		public static FileType valueBy(int order) {
			FileType type = IMAGE;
			switch (order) {
			case 0:
				type = IMAGE;
				break;
			case 1:
				type = PTT;
				break;
			}
			return type;
		}
	}

	public FileInfo() {

	}

	public FileInfo(String id, String webURL) {
		this.id = id;
		this.webURL = webURL;
	}

	public FileInfo(String id, FileType fileType) {
		this.id = id;
		this.fileType = fileType;
	}

	public FileInfo(String id, String webURL, FileType fileType) {
		this.id = id;
		this.webURL = webURL;
		this.fileType = fileType;
	}

	public FileInfo(boolean selector) {
		super();
		this.selector = selector;
		// Fixed id for a selector entry; getFileIds leaves selector entries out of the joined ids.
		this.id = "-10-x1-14-11-10-1-18-19-00";
	}

	public FileInfo(File file) {
		super();
		if (file != null) {
			this.id = file.getName();
			this.fileType = FileType.IMAGE;
			// Keeping the full path makes getCmptPath return it instead of a path built from the
			// id.
			this.cmptPath = file.getPath();
		}
	}

	public FileInfo(String path) {
		this(new File(path));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWebURL(String session) {
		// The session takes the place of the "jxs_session" that UrlHolder puts in an empty session
		// slot; other URLs get it appended with no separator.
		if (!StringUtils.isEmpty(session) && webURL.endsWith("/jxs_session"))
			return webURL.substring(0, webURL.length() - "jxs_session".length()) + session;
		// Otherwise the session is appended as is: with an empty session a URL ending in
		// "/jxs_session" comes back unchanged.
		return webURL + session;
	}

	public String getWebURLNoSession() {
		StringUtils.isEmpty(webURL);
		return webURL;
	}

	public String getLocalPath() {
		String path = FileHolder.DIR;
		if (fileType.ordinal() == FileType.IMAGE.ordinal()) {
			path = FileHolder.DIR_PIC;
		} else if (fileType.ordinal() == FileType.PTT.ordinal()) {
			path = FileHolder.DIR_PTT;
		}
		return path;
	}

	public String getCmptPath() {
		// Example: no cmptPath, type PTT and id "v1.dat" give FileHolder.DIR_PTT followed by
		// "v1.dat".
		return !StringUtils.isEmpty(cmptPath) ? cmptPath : getLocalPath() + id;
	}

	public void setCmptPath(String cmptPath) {
		this.cmptPath = cmptPath;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public static List<FileInfo> getFileList(WebPathType webURLType,
			String mineNames) {
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		if (!StringUtils.isEmpty(mineNames)) {
			String[] files = mineNames.split(";");
			if (files != null && files.length > 0) {
				for (String mine : files) {
					FileInfo fileInfo = getFileInfo(webURLType, mine);
					if (fileInfo != null) {
						fileInfos.add(fileInfo);
					}
				}
			}
		}

		return fileInfos;
	}

	public static FileInfo getFileInfo(WebPathType webURLType, String mine) {
		FileInfo fileInfo = null;
		// Names of five characters or fewer give null, so "a.dat" is skipped while "ab.dat"
		// becomes a PTT entry.
		if (!StringUtils.isEmpty(mine) && mine.length() > 5) {

			if (mine.endsWith(".dat")) {
				fileInfo = new FileInfo(mine, UrlHolder.getUrlnoSession4get(
						webURLType,mine), FileType.PTT);
			} else
				fileInfo = new FileInfo(mine, UrlHolder.getUrlnoSession4get(
						webURLType, mine), FileType.IMAGE);
		}
		return fileInfo;
	}

	/**
	 * Example: non-selector ids "a" and "b" build "a;b;", the last ';' is at index 3, and "a;b" is
	 * returned; an empty list gives "".
	 */
	public static String getFileIds(List<FileInfo> imgs) {
		StringBuilder builder = new StringBuilder();
		for (FileInfo info : imgs) {
			if (!info.isSelector()) {
				builder.append(info.getId() + ";");
			}
		}

		int lastIndex = builder.lastIndexOf(";");
		if (lastIndex > 0) {
			return builder.toString().substring(0, lastIndex);
		}
		return builder.toString();
	}

}
