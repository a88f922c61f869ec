/*
 * Screen for writing a new act for a matter or editing an existing one. onCreate reads the matter,
 * the act, the edit flag and the creation type from the Intent extras, then builds
 * HuaXuCreateLogic. The action bar buttons, the back key, activity results and destruction are all
 * forwarded to that logic. The creation type chooses the title, and only a new entry gets the
 * template button.
 */
package com.drarazo.weimi.matter.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.tmpl.ActionTmplMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.Timer;

/**
 * @ClassName:    HuaXuCreate
 * 1、用户进行花絮创建的Activity
 * 
 * 
 * @Description: 花絮创建Activity
 * 
 */
public class HuaXuCreate extends WeiMiActivity  implements HuaXuCreateMaster{
	
	private HuaXuCreateLogic actionCreateLogic;
	
	private MatterInfo  mInfo=new MatterInfo();
	/**
	 *huaxuInfo当用户创建花絮时，进行创建，为一个空的花絮实例，当编辑时，则传入进行编辑的花絮实例
	 */
	private MatterHuaXuInfo huaxuInfo=new MatterHuaXuInfo();
	/**
	 *判断是编辑（true）还是创建(false)花絮
	 */
	private boolean isEdit=false;
	
	private HuaXuCreateSuperMaster.HuaXuCreatType creatType=HuaXuCreateSuperMaster.HuaXuCreatType.Generay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if ( getIntent()!=null && getIntent().getExtras()!=null ){
			Bundle bundle=getIntent().getExtras();
			// A missing matterInfo extra comes back as null from getSerializable and is replaced
			// with an empty MatterInfo just below.
			mInfo=(MatterInfo)bundle.getSerializable("matterInfo");
			huaxuInfo=(MatterHuaXuInfo)bundle.getSerializable("huaXuInfo");
			isEdit=bundle.getBoolean("isEdit", false);
			// With no creatType extra, 0 is passed to valueBy.
			creatType=HuaXuCreateSuperMaster.HuaXuCreatType.valueBy(bundle.getInt("creatType", 0));
		}
		if (mInfo==null) {
			mInfo=new MatterInfo();
		}
		
		// For the daily type the matter is named after today's date plus a suffix, and
		// initWeiMiBar(WeiMiActionBar) below reads this content for the daily title.
		if (creatType.isMatter_Daily()) {
			mInfo.setContent(Timer.getSDFyyyy_MM_dd().format(System.currentTimeMillis())+"日记");
		}
		initWeiMiBar(savedInstanceState, R.layout.wm_huaxu_create);
		actionCreateLogic=new HuaXuCreateLogic(this,mInfo,huaxuInfo,isEdit,creatType);
		// initUI runs only when the screen was started with extras; without them the logic is
		// created but its UI is not initialised here.
		if (getIntent()!=null && getIntent().getExtras()!=null){
			actionCreateLogic.initUI(savedInstanceState);
		}
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		// Title precedence: the daily type shows the date-based content plus a suffix, any other
		// non-general type shows its desc, and the general type keeps this default string.
		actionBar.setTitle(R.string.matter_titbits_create_title);
		if (creatType.isMatter_Daily()) {
			actionBar.setTitle(mInfo.getContent()+"花絮");
		}else if (!creatType.isGenery()) {
			actionBar.setTitle(creatType.desc);
		}
		// A new entry may take an act template of its matter's template; the pick comes back as 0x0f70.
		if (!isEdit)
			actionBar.setRightAction(new WeiMiActionBar.AbstractAction(R.drawable.ic_matter_template_nomarl_icon) {
				@Override
				public void performAction(View view) {
					new ActionTmplMaster.Selector().selector(HuaXuCreate.this, mInfo);
				}
			});
		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener(){
			@Override
			public void callback(Activity mActivity) {
				actionCreateLogic.onBackPressed();			
			}

			@Override
			public int getResId() {
				return R.drawable.v2_back_l;
			}});
		
		setOptionAction(actionBar,new WeiMiActivityHolder.OnOptionListener(){
			@Override
			public void callback(Activity mActivity) {
				// The same option button serves both creating and editing; HuaXuCreateLogic
				// received the isEdit flag at construction.
				actionCreateLogic.createOrEdit();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The back key and the bar's home action both go through the logic's onBackPressed instead
		// of the activity default.
		actionCreateLogic.onBackPressed();
	}
	
	@Override	
	protected void onActivityResult(int reqCode, int resCode, Intent data) {	
		super.onActivityResult(reqCode, resCode, data);
		actionCreateLogic.onActivityResult(reqCode, resCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionCreateLogic.onDestroy();
	}

	
}
