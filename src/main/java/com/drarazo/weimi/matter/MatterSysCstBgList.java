/*
 * Screen listing template backgrounds. It sets its layout through initWeiMiBar, then hands
 * building of the list to a MatterSysCstBgListLogic bound to this activity, passing the saved
 * state; the action bar title is set in the initWeiMiBar override.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 模板背景列表
 */
public class MatterSysCstBgList extends WeiMiActivity implements MatterSysCstBgListMaster{

    private MatterSysCstBgListLogic sysCstBgListLogic = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.initWeiMiBar(savedInstanceState, R.layout.wm_matter_sys_cst_bg_list);
       sysCstBgListLogic = new MatterSysCstBgListLogic(MatterSysCstBgList.this);
       sysCstBgListLogic.initUI(savedInstanceState);
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
        super.initWeiMiBar(actionBar);
        actionBar.setTitle(R.string.tip_sys_cst_bg); 
    }
}
