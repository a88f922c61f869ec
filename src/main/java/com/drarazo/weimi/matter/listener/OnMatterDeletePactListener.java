/*
 * Matter deletion outcome: success carries code, matter id and uid; failure carries only the code.
 */
package com.drarazo.weimi.matter.listener;

public interface OnMatterDeletePactListener 
{
	 void onMatterPostSuccess(final int code, final String matterId , final String uid) ;
	 
	 void onMatterPostFailure(final int code);
}
