/*
 * Callback contract for reporting a newly checked file together with the whole set of checked
 * files and the view that triggered it.
 */
package com.drarazo.weimi.file.browser;

import android.view.View;

import java.util.HashMap;

public interface OnFileCheckedListener {
	
	void callback(HashMap<String, WMBrowserFileInfo> checkedsFiles,WMBrowserFileInfo checkedFile ,View view );
	
	
}
