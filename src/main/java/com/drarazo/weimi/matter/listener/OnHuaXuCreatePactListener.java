/*
 * Creation outcome for a MatterHuaXuInfo: failure returns an int error code, success a numeric
 * long hxId.
 */
package com.drarazo.weimi.matter.listener;

import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

public interface OnHuaXuCreatePactListener 
{
	void onHuaXuCreateFailure(final int errorCode, final MatterHuaXuInfo matterHuaXuInfo);
	
	void onHuaXuCreateSuccess(final long hxId, final MatterHuaXuInfo matterHuaXuInfo);
}
