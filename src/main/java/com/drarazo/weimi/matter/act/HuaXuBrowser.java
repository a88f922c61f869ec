/*
 * Activity showing one MatterHuaXuInfo passed in the extras "matterHuaXuInfo" and "showTitle". It
 * looks up the component info for the item's template id and sets up the bar. All display, sending
 * and teardown go to a HuaXuBrowserLogic built after the bar.
 */
package com.drarazo.weimi.matter.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.db.HuaXuCmptInfoHolder;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class HuaXuBrowser  extends WeiMiActivity implements HuaXuBrowserMaster{
	
	private HuaXuBrowserLogic huaXuBrowserLogic;
	
	private HuaXuCmptInfo cmptInfo = new HuaXuCmptInfo(true);
	private MatterHuaXuInfo matterHuaXuInfo = new MatterHuaXuInfo();
	private boolean showTitle = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 始终隐藏软键盘，并随软键盘调整窗口大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			matterHuaXuInfo = (MatterHuaXuInfo) bundle.getSerializable("matterHuaXuInfo");
			// When extras exist but lack "showTitle" the value becomes false; the field's true
			// default holds only when there are no extras.
			showTitle = bundle.getBoolean("showTitle",false);
		}
		// A missing serializable yields null, so an empty info is used and the template-id lookups
		// below do not fail.
		if(matterHuaXuInfo == null) matterHuaXuInfo = new MatterHuaXuInfo();
		// The bar setup below reads cmptInfo and matterHuaXuInfo, so both are resolved before it.
		cmptInfo = HuaXuCmptInfoHolder.query(matterHuaXuInfo.getTmplId());
		initWeiMiBar(savedInstanceState,R.layout.wm_matter_huaxu);
		huaXuBrowserLogic = new HuaXuBrowserLogic(this,showTitle);
		huaXuBrowserLogic.initUI(savedInstanceState,matterHuaXuInfo);
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(cmptInfo.getName());
		HuaXuCmptInfo.HuaXuCmptType cmptType = HuaXuCmptInfo.HuaXuCmptType.valueBy(matterHuaXuInfo.getTmplId());
		// Default components get no option action, so send is reachable only for template
		// components.
		if(!cmptType.isDefaultCmpt()) {
			setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public void callback(Activity mActivity) {
					huaXuBrowserLogic.send();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		huaXuBrowserLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		huaXuBrowserLogic.onDestroy();
	}

}
