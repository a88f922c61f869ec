/*
 * Matter creation outcome: either the error code or the new matter id, each with its MatterInfo.
 */
package com.drarazo.weimi.matter.listener;

import com.drarazo.weimi.matter.MatterInfo;

public interface OnMatterCreatePactListener 
{
	void onFailure(final int errorCode,final MatterInfo matterInfo);
	
	void onSuccess(final String matterId,final MatterInfo matterInfo);
}
