/*
 * When run, opens the image browser on the logic's activity with the given URL array, starting at
 * the given index; both values are passed on as received.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster.MatterTmplJsLogic;

class MatterTmplJsLogicImageRunnable implements Runnable {

	final private MatterTmplJsLogic logic;

	private final int index;
	private final String[] urls;

	MatterTmplJsLogicImageRunnable(MatterTmplJsLogic logic, int index, String[] urls) {
		this.logic = logic;
		this.index = index;
		this.urls = urls;
	}

	@Override
	public void run() {
		ImageBrowserHolder.toBrowser(logic.mActivity, index, urls);
	}

}
