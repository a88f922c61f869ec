/*
 * Starts WeiMiWeb through one shared instance, putting the title and url into the intent extras;
 * the resource-id overload resolves the title string first.
 */
package com.drarazo.weimi.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a page in the app's own browser, WeiMiWeb, with a title.
 */
public class WeiMiWebHolder {

	private static WeiMiWebHolder instance = new WeiMiWebHolder();

	public static WeiMiWebHolder getInstance() {
		return instance;
	}

	public void toBrowser(Context context, int titleRes, String url) {
		toBrowser(context, context.getString(titleRes), url);
	}

	public void toBrowser(Context context, String title, String url) {
		Intent intent = new Intent(context, WeiMiWeb.class);
		intent.putExtra(WeiMiWeb.EXTRA_TITLE, title);
		intent.putExtra(WeiMiWeb.EXTRA_URL, url);
		// Starting an activity from a non-Activity context, such as an application or a service,
		// requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

}
