/*
 * Quit outcome callback: success gives code and uid, failure gives only the code.
 */
package com.drarazo.weimi.matter.listener;

public interface OnMatterQuitPactListener 
{
	void onQuitSuccess(final int code, final String uid);
	
	void onQuitFailure(final int code);
}
