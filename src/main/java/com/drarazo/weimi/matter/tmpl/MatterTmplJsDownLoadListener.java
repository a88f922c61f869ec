/*
 * On the first download success for a file name, records the name in logic.settedMimes and hands
 * the cached path to the page script. A later success for a name already recorded calls
 * logic.loadImages unless logic.isSchedule is set. Nothing happens without a page script or on
 * error.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.FileCache;

class MatterTmplJsDownLoadListener implements DownLoadFileHolder.OnDownLoadFileListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	MatterTmplJsDownLoadListener(MatterTmplJsMaster. MatterTmplJsLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onSuccess(String fileName, String url, FileCache.CacheDir cacheDir) {
		if (logic.javascript != null) {
			if (!logic.settedMimes.contains(fileName)) {
				logic.settedMimes.add(fileName);
				logic.javascript.setImage(fileName, cacheDir.getFilePath(fileName));
			} else {
				if (!logic.isSchedule) {
					logic.loadImages();
				}
			}
		}
	}

	@Override
	public void onError(int error, String msg) {

	}

}
