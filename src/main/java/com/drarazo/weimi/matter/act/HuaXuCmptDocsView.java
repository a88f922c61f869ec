/*
 * Compound view for one attached file. It shows an icon by file type (or the picture itself for
 * images), the name, a size text and an upload progress bar. The bar's progress value doubles as
 * upload-done state: reaching 100 hides it, and isUploaded checks exactly that value.
 */
package com.drarazo.weimi.matter.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.WeiMiFileType;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

public class HuaXuCmptDocsView extends LinearLayout {

	private ImageView file_icon;
	private TextView file_name;
	private TextView file_des;
	private ProgressBar up_progrs_bar;

	public HuaXuCmptDocsView(Context context) {
		this(context, null);
	}

	public HuaXuCmptDocsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflates into this view itself, so the ids looked up below must exist in that layout.
		LayoutInflater.from(context).inflate(R.layout.wm_matter_huaxu_create_docs, this);
		file_icon = (ImageView) findViewById(R.id.file_icon);
		file_name = (TextView) findViewById(R.id.file_name);
		file_des = (TextView) findViewById(R.id.file_des);
		up_progrs_bar = (ProgressBar) findViewById(R.id.up_progrs_bar);
	}
		
	public void setWeiMiFileInfo(WeiMiFileInfo wmFileInfo, boolean needUpload) {
		WeiMiFileType fileType = WeiMiFileType.valueBy(wmFileInfo.getFTP());
		file_icon.setImageResource(fileType.icon);
		file_name.setText(wmFileInfo.getFNAME());
		file_des.setText(WMBrowserUtils.convertStorage((wmFileInfo.getSIZE())));
		// For pictures, the type icon set above is replaced by an image loaded from the local
		// saved file.
		if (wmFileInfo.getFileType().isPicture()) {
			String url  = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, wmFileInfo.getSaveFilePath());
			ImageLoaderHolder.displayImage(url, file_icon);
		} 
		// A file that needs no upload is marked complete at once, which hides the bar.
		if (!needUpload) {
			setProgress(100);
		}
	}

	public boolean isUploaded() {
		// A hidden bar still keeps its progress value, so a completed file keeps reporting true.
		return up_progrs_bar.getProgress() >= 100;
	}

	public ProgressBar getProgressbar() {
		return up_progrs_bar;
	}


	public void setProgress(int progress) {
		// The bar is made visible on every update; for example, 40 shows it at 40, while 100 shows
		// and then immediately hides it.
		up_progrs_bar.setVisibility(View.VISIBLE);
		up_progrs_bar.setProgress(progress);
		if (progress >= 100) {
			up_progrs_bar.setVisibility(View.GONE);
		}
	}
}
