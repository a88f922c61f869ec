/*
 * Shows the data-cache screen: it sets the layout and title, then leaves building and handling the
 * content to a DataCacheLogic made with this activity; the action bar gets no option button.
 */
package com.drarazo.weimi.setting;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class DataCache extends WeiMiActivity implements DataCacheMaster{

	private DataCacheLogic dataCacheLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_data_cache);
		dataCacheLogic = new DataCacheLogic(this);
		dataCacheLogic.initUI(savedInstanceState);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {	
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.data_cache);
	}
	

}
