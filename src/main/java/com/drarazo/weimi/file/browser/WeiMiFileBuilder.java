/*
 * Builds an ACTION_VIEW intent for a local file, taking the MIME type from its lowercased
 * extension, and shows a toast instead of throwing when no installed app accepts the intent.
 */
package com.drarazo.weimi.file.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file with an app of the system that handles its type.
 */
public class WeiMiFileBuilder {

	public static void viewFile(Activity activity, String filePath) {
		File file = new File(filePath);
		// MimeTypeMap looks extensions up in lowercase, so "PDF" must become "pdf" to be found.
		String ext = WMBrowserUtils.getExtFromFilename(file.getName()).toLowerCase(Locale.CHINA);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WeiMiToast.sendBoradCastMsg("没有可以打开此文件的应用");
		}
	}

}
