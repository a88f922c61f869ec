/*
 * Reports comment creation: either an error code or the new comment id, each alongside the
 * MatterHuaXuCmtInfo involved.
 */
package com.drarazo.weimi.matter.listener;

import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;

public interface OnHuaXuCmtsCreatePactListener 
{
	void huaXuCmtsCreateFailure(final int errorCode, final MatterHuaXuCmtInfo matterCmtInfo);
	
	void huaXuCmtsCreateSuccess(final String cmtId, final MatterHuaXuCmtInfo matterCmtInfo);
}
