/*
 * Delete outcome callback; success and failure both echo the code with the matter, hxId and
 * comment ids it concerned.
 */
package com.drarazo.weimi.matter.listener;

public interface OnHuaXuCmtsDeletePactListener 
{
	 void onPostSuccess(final int code, final String matterId , final String hxId ,final String cmtId) ;
	 
	 void onPostFailure(final int code, final String matterId , final String hxId ,final String cmtId);
}
