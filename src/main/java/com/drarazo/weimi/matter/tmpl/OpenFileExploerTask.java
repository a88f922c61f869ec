/*
 * Runnable that opens the file explorer in download mode for one file, started from the shared
 * logic's activity with a fixed title string.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.exploer.WeiMiFileExploerMaster;

class OpenFileExploerTask implements Runnable {
	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final WeiMiFileInfo wmFileInfo;

	OpenFileExploerTask(MatterTmplJsMaster.MatterTmplJsLogic logic, WeiMiFileInfo wmFileInfo) {
		super();
		this.logic = logic;
		this.wmFileInfo = wmFileInfo;
	}

	@Override
	public void run() {
		new WeiMiFileExploerMaster.WeiMiFileExploerCreator(logic.mActivity).toExploer(WeiMiFileExploerMaster.ExploerType.DOWNLOAD, wmFileInfo, "文件");
	}
}
