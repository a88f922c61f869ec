/*
 * Fragment base that stores a page-data-change listener set by callers for subclasses to use.
 */
package com.drarazo.weimi.matter.account;

import com.drarazo.weimi.app.WeiMiFragment;

public class V2AccountListFrg extends WeiMiFragment{
	
	protected AccountIndexMaster.OnPageDataChangedListener dataChangeListener;
	
	public void setOnPageDataChangedListener(AccountIndexMaster.OnPageDataChangedListener pageIndexChangeListener){
		this.dataChangeListener=pageIndexChangeListener;
	}
}
