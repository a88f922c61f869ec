/*
 * Starts a template download when run. The activity's loading indicator is shown first, and the id
 * then picks which downloader method handles the request.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicDownloadRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final String id;

	MatterTmplJsLogicDownloadRunnable(MatterTmplJsLogic logic, String id) {
		this.logic = logic;
		this.id = id;
	}

	@Override
	public void run() {
		logic.mActivity.showLoading();
		// Only the exact id "huaxu" goes to downloadHuaXuTmpl; any other id, including null, goes
		// to downloadMatterTmpl.
		if ("huaxu".equals(id))
			logic.downLoadFileLogic.downloadHuaXuTmpl(id);
		else
			logic.downLoadFileLogic.downloadMatterTmpl(id);
	}

}
