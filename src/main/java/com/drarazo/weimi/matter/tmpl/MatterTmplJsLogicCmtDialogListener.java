/*
 * Listener for the comment input dialog. It sets the input hint from the reply target and records
 * the reply name. On confirm it passes the trimmed text and the stored ids to the logic's
 * huaXuCreateActCmt. It reaches the logic through the MatterTmplJsLogicCmtRunnable it was given.
 */
package com.drarazo.weimi.matter.tmpl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.widget.WeiMiAlertDailog;

import org.bu.android.misc.StringUtils;

class MatterTmplJsLogicCmtDialogListener extends WeiMiAlertDailog.AlertLayoutCmtListener {

	final private MatterTmplJsLogicCmtRunnable runnable;

	private final String MATID;
	private final String ACTID;
	private final String CMTTP;
	private final String RPLID;
	private final String RPDIS;

	MatterTmplJsLogicCmtDialogListener(MatterTmplJsLogicCmtRunnable runnable, String MATID, String ACTID, String CMTTP, String RPLID,
			String RPDIS) {
		this.runnable = runnable;
		this.MATID = MATID;
		this.ACTID = ACTID;
		this.CMTTP = CMTTP;
		this.RPLID = RPLID;
		this.RPDIS = RPDIS;
	}

	@Override
	public void onConfirm(DialogInterface dialog, EditText edittext) {
		// Blank or whitespace-only input leaves the dialog open and sends nothing.
		if (StringUtils.isEmpty(edittext.getText().toString().trim()))
			return;

		dialog.dismiss();

		runnable.logic.huaXuCreateActCmt(MATID, ACTID, CMTTP, RPLID, edittext.getText().toString().trim());
	}

	@Override
	public void onCreate(EditText editText, Bundle savedInstanceState) {
		// A non-empty RPLID turns the hint into a reply prefix followed by RPDIS and a colon;
		// otherwise RPDIS alone is the hint.
		if (!StringUtils.isEmpty(RPLID))
			editText.setHint("回复" + RPDIS + ":");
		else
			editText.setHint(RPDIS);

		WeiMiApplication.putRepleyNames(RPLID, RPDIS);
	}

}
