/*
 * Builds the activity from the template list layout through the base bar setup, then creates an
 * ActionTmplLogic bound to this activity and has it set up the UI from the saved state; the action
 * bar shows the template title.
 */
package com.drarazo.weimi.matter.act.tmpl;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class ActionTmpl extends WeiMiActivity implements ActionTmplMaster {

	private ActionTmplLogic actionTmplLogic;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.initWeiMiBar(savedInstanceState,
				R.layout.wm_matter_templ_list); 
		actionTmplLogic = new ActionTmplLogic(this);
		actionTmplLogic.initUI(savedInstanceState);

	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {   
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.matter_template_title); 
	}
}
