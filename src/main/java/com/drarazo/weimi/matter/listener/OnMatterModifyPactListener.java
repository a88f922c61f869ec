/*
 * Matter modification outcome; both branches return the MatterInfo, and failure also carries an
 * error code.
 */
package com.drarazo.weimi.matter.listener;

import com.drarazo.weimi.matter.MatterInfo;

public interface OnMatterModifyPactListener 
{
	void onMatterModifySuccess(final MatterInfo matterInfo);
	
	void onMatterModifyFailure(final int errorCode, final MatterInfo matterInfo);
}
