/*
 * Opens a tapped template image in the image browser and then asks the logic to reload it, but
 * only for paths with a web or file scheme.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.image.ImageBrowserHolder;

import org.bu.android.misc.StringUtils;

class MatterTmplJsImageRunnable implements Runnable {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final String path;

	MatterTmplJsImageRunnable(MatterTmplJsMaster. MatterTmplJsLogic logic, String path) {
		this.logic = logic;
		this.path = path;
	}

	@Override
	public void run() {
		if (!StringUtils.isEmpty(path)) {
			if (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")
					|| path.toLowerCase().startsWith("file://")) {
				ImageBrowserHolder.toBrowser(logic.mActivity, path);

				logic.reloadImage(path);
			}
		}
	}

}
