/*
 * Abstract detail callback that implementers subclass: success delivers group and file counts, a
 * members string, a JSON imdt object and the anns and files1 arrays; failure delivers code and
 * which.
 */
package com.drarazo.weimi.matter.listener;

import org.json.JSONArray;
import org.json.JSONObject;

public  abstract  class OnMatterDetailPactListener 
{
	public abstract void onSuccess(final int groups,final int files,final String members, final JSONObject imdt,
			final JSONArray anns, final JSONArray files1);
	
	public abstract void onError(final int code, final int which);
}
