/*
 * Download callbacks for a matter template. On success the file is saved and unzipped for the
 * current user, loading is hidden and the matter content is reloaded from the flags and data
 * stored on the logic. On failure loading is hidden and a network message is broadcast.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

class TmplDownloadListener implements DownLoadFileMaster.DownLoadFileListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;

	TmplDownloadListener(MatterTmplJsMaster.MatterTmplJsLogic logic) {
		super();
		this.logic = logic;
	}

	@Override
	public void onSuccess(String name, String url, FileCache.CacheDir ctype) {
		MatterTmplMaster.MatterTemplDownLoad.getInstance().saveAndUnzipFile(name,url, ctype,logic.mActivity.cuid);
		logic.mActivity.dismissLoading();
		// Runs after saveAndUnzipFile returns, so the reload sees the unpacked template.
		logic.loadMatterContent(logic.isMatterEdit,logic.isJsEdit, logic.matterTmplInfo, logic.matterInfo,false);
	}

	@Override
	public void onError(int error, String msg) {
		logic.mActivity.dismissLoading();
		WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
	}

}
