/*
 * Classifies files: each constant pairs a type code with a display description and an icon. The
 * static table maps lowercase extensions to constants, and the non-file types are registered under
 * "weimi" plus their code, the same suffix getWeiMiSuffix produces. getFileType resolves a file
 * name through that table, while valueBy resolves a stored type code. Input that matches nothing
 * falls back to UN_KNOW.
 */
package com.drarazo.weimi.file;

import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.calrelor.sptas.R;

import java.util.HashMap;
import java.util.Locale;

import org.bu.android.misc.RegExpValidator;

public enum WeiMiFileType {

	//微米类型
	SELECTOR("-999","", R.drawable.icon_addpic_unfocused),
	UN_KNOW("0","", R.drawable.v2_doc_unkown),
	PIC("f0","图片", R.drawable.v2_doc_pic),
	TEXT("f1","", R.drawable.v2_doc_txt),
	WROD("f2","", R.drawable.v2_doc_word),
	EXCEL("f3","", R.drawable.v2_doc_excel),
	PPT("f4","", R.drawable.v2_doc_ppt),
	PDF("f5","", R.drawable.v2_doc_pdf),
	MP3("f6","", R.drawable.v2_doc_mp3),
	VIDEO("f7","", R.drawable.v2_doc_video),
	ZIP("f8","", R.drawable.v2_doc_zip),
	URL("u0","连接", R.drawable.v2_doc_url),
	LIST("4","清单", R.drawable.v2_doc_list),
	ADDR("5","地点", R.drawable.ic_navi),
	STROKE("6","行程规划", R.drawable.v2_doc_xcgh);

	
	/**
	 * Filled once by the static block below, which runs after all constants are constructed, so
	 * URL.type and the other codes are already set there.
	 */
	private static HashMap<String, WeiMiFileType> fileExtToIcons = new HashMap<String, WeiMiFileType>();

	public String type = "";

	public String desc ="";
	public int icon = R.drawable.v2_doc_unkown;

	static {
		addItem(new String[] { "mp3", "amr", "wma", "wav", "mid" }, MP3);
		addItem(new String[] { "mp4", "wmv", "mpeg", "m4v", "3gp", "3gpp",
				"3g2", "3gpp2", "asf" }, VIDEO);
		addItem(new String[] { "jpg", "jpeg", "gif", "png", "bmp", "wbmp" },
				PIC);
		addItem(new String[] { "txt", "text", "java", "log", "xml", "ini",
				"lrc" }, TEXT);
		addItem(new String[] { "doc", "docx" }, WROD);
		addItem(new String[] { "ppt", "pptx" }, PPT);
		addItem(new String[] { "xls", "xlsx" }, EXCEL);
		addItem(new String[] { "pdf" }, PDF);
		addItem(new String[] { "zip", "rar", "jar", "7z", "tar" }, ZIP);

		// For example, "weimiu0" maps to URL and "weimi4" maps to LIST.
		addItem(new String[] { "weimi" + URL.type }, URL);
		addItem(new String[] { "weimi" + LIST.type }, LIST);
		addItem(new String[] { "weimi" + ADDR.type }, ADDR);
		addItem(new String[] { "weimi" + STROKE.type }, STROKE);
	}

	WeiMiFileType(String type, String desc,int icon) {
		this.type = type;
		this.icon = icon;
		this.desc = desc;
	}

	public String getWeiMiSuffix() {
		return "weimi" + type;
	}

	public boolean isPicture() {
		return type.equals(PIC.type);
	}

	public boolean isSelector() {
		return SELECTOR.type.equals(type);
	}

	public boolean isUrl() {
		return URL.type.equals(type);
	}

	/**
	 * True for the five types that are not ordinary files: SELECTOR, URL, LIST, ADDR and STROKE.
	 */
	public boolean isWeiMiFile() {
		boolean rst = false;
		if (SELECTOR.type.equals(type) || URL.type.equals(type)
				|| LIST.type.equals(type) || ADDR.type.equals(type)
				|| STROKE.type.equals(type)) {
			rst = true;
		}
		return rst;
	}

	/**
	 * Takes a stored type code such as FTP, not a file extension; for example "f2" gives WROD, and
	 * null or an unknown code gives UN_KNOW.
	 */
	public static WeiMiFileType valueBy(String ext) {
		WeiMiFileType type = UN_KNOW;

		if (SELECTOR.type.equals(ext)) {
			type = SELECTOR;
		} else if (PIC.type.equals(ext)) {
			type = PIC;
		} else if (TEXT.type.equals(ext)) {
			type = TEXT;
		}

		else if (WROD.type.equals(ext)) {
			type = WROD;
		} else if (EXCEL.type.equals(ext)) {
			type = EXCEL;
		} else if (PPT.type.equals(ext)) {
			type = PPT;
		} else if (PDF.type.equals(ext)) {
			type = PDF;
		} else if (MP3.type.equals(ext)) {
			type = MP3;
		} else if (VIDEO.type.equals(ext)) {
			type = VIDEO;
		} else if (ZIP.type.equals(ext)) {
			type = ZIP;
		} else if (URL.type.equals(ext)) {
			type = URL;
		} else if (LIST.type.equals(ext)) {
			type = LIST;
		} else if (ADDR.type.equals(ext)) {
			type = ADDR;
		} else if (STROKE.type.equals(ext)) {
			type = STROKE;
		}

		return type;
	}

	public static WeiMiFileType getFileType(String name) {
		WeiMiFileType type = UN_KNOW;

		// Without a dot, the whole lowercased name is treated as the extension, so a bare code
		// such as "4" or a URL string can still match below.
		int index = name.lastIndexOf('.');
		String ext = name.toLowerCase();

		if (index != -1) {
			ext = WMBrowserUtils.getExtFromFilename(name);
		}

		// Checks the extension table first, then the URL test, then the raw codes of LIST, ADDR
		// and STROKE; for example "notes.pdf" resolves to PDF through the table.
		WeiMiFileType wmFileType = getFileTypeFile(ext);

		if (wmFileType != null) {
			type = wmFileType;
		} else if (RegExpValidator.IsUrl(ext)) {
			type = URL;
		} else if (LIST.type.equals(ext)) {
			type = LIST;
		} else if (ADDR.type.equals(ext)) {
			type = ADDR;
		} else if (STROKE.type.equals(ext)) {
			type = STROKE;
		}

		return type;
	}

	/**
	 * Null arrays are ignored; if an extension were listed twice, the type added last would win.
	 */
	private static void addItem(String[] exts, WeiMiFileType resId) {
		if (exts != null) {
			for (String ext : exts) {
				fileExtToIcons.put(ext.toLowerCase(Locale.CHINA), resId);
			}
		}
	}

	private static WeiMiFileType getFileTypeFile(String ext) {
		return fileExtToIcons.get(ext.toLowerCase());
	}

}
