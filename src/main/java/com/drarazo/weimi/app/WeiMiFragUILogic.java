package com.drarazo.weimi.app;

import android.view.View;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.PutFileHandler;

import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

import java.io.File;

/**
 * Logic of a fragment page: the fragment is mActivity, its activity weiMiActivity and its root
 * view convertView.
 */
public abstract class WeiMiFragUILogic<V> extends UILogic<WeiMiFragment, V> {

	protected WeiMiActivity weiMiActivity;
	protected View convertView;

	public WeiMiFragUILogic(WeiMiFragment t, V v, View convertView) {
		super(t, v);
		this.weiMiActivity = t.getWMActivity();
		this.convertView = convertView;
	}

	/**
	 * Uploads the pictures named in mimes ("a.jpg;b.jpg;") from FileHolder.DIR_PIC to the matter
	 * file path, where the list rows load them by those names. Missing files are skipped.
	 */
	protected void putMimes(String mimes) {
		if (StringUtils.isEmpty(mimes))
			return;
		PutFileHandler putFileHandler = new PutFileHandler(null);
		String session = WeiMiApplication.getSessionId();
		for (String name : mimes.split(";")) {
			File file = new File(FileHolder.DIR_PIC, name);
			if (!StringUtils.isEmpty(name) && file.exists()) {
				putFileHandler.putFile4Event(name, session, FileHolder.getBytesFromFile(file));
			}
		}
	}
}
