/*
 * Result callbacks shared by the day and list schedule requests.
 */
package com.drarazo.weimi.matter.schedule;

import org.json.JSONArray;

public interface OnGetSchedulePactListener{	
	void onSuccess(int GM,JSONArray SCHEINFO);
	void onError(int GM,int error);
}
