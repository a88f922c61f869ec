/*
 * Callbacks for an annex widget: loading files into it, switching edit mode, binding the owning
 * matter, validating, and passing on activity results and destruction. WeiMiMatterAnnexView
 * implements it by forwarding each call to its logic.
 */
package com.drarazo.weimi.matter.annex;

import android.content.Intent;

import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.matter.MatterInfo;

import java.util.List;

public interface WeiMiAnnexGridWeigetLisener {

	public void refresh(boolean isEdit, List<WeiMiFileInfo> annexInfos);

	public void refresh(WeiMiFileInfo annexInfo);

	public void setEdit(boolean isEdit);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onDestroy();

	public void setMatterInfo(MatterInfo matterInfo);

	public void validate();

	public void validateResult(boolean canSubmit, List<WeiMiFileInfo> annexInfos);

	public void setIsEditMatterInfo(boolean isEditMatterInfo);
}
