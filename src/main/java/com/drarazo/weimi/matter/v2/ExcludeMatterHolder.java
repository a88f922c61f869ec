/*
 * Tells whether a matter should be left out of a list: true when its id is among the ids
 * CmptMatterHolder returned for the user at construction, or when filterDailOpt is set and its
 * type's isDailOptBtn() holds.
 */
package com.drarazo.weimi.matter.v2;

import com.drarazo.weimi.db.CmptMatterHolder;
import com.drarazo.weimi.matter.MatterInfo;

import java.util.HashSet;
import java.util.Set;

public class ExcludeMatterHolder {

	/*
	 * 存放该用户发现页面的事情
	 */
	private Set<String> discoverMatterIds = new HashSet<String>();
	
	private String cuid;
	
	public ExcludeMatterHolder(String _cuid){
		cuid = _cuid;
		discoverMatterIds = CmptMatterHolder.getInstance().queryAllMatIds(cuid);
	}
	
	public boolean exclude(MatterInfo matterInfo,boolean filterDailOpt){
		return discoverMatterIds.contains(matterInfo.getId()) || (filterDailOpt && matterInfo.getMatterType().isDailOptBtn());
	}
	
}
