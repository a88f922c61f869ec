/*
 * Delete outcome callback; success and failure both receive the code, matter id and hxId.
 */
package com.drarazo.weimi.matter.listener;

public interface OnHuaXuDeletePactlListener 
{
	 void onPostSuccess(final int code, final String matterId , final String hxId) ;
	 
	 void onPostFailure(final int code, final String matterId , final String hxId);
}
