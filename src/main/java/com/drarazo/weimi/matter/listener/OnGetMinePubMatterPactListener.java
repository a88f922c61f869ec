/*
 * Result callback: onSuccess carries a code, imdt and JSON notes and matters arrays; onError
 * carries code and which.
 */
package com.drarazo.weimi.matter.listener;

import org.json.JSONArray;

public interface OnGetMinePubMatterPactListener {
	
	void onSuccess(final int code , final String imdt,final JSONArray notes,final JSONArray matters);
	
	void onError(final int code, final int which);
	
}
