/*
 * Activity for the matter template list. onCreate sets the layout via initWeiMiBar and hands UI
 * setup to MatterTemplLogic. The title is applied in the action-bar callback.
 */
package com.drarazo.weimi.matter.tmpl;

import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterTmpl extends WeiMiActivity implements MatterTmplMaster {

	private MatterTemplLogic matterTemplLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initWeiMiBar(savedInstanceState, R.layout.wm_matter_templ_list);

		matterTemplLogic = new MatterTemplLogic(this);
		matterTemplLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weimibar) {
		super.initWeiMiBar(weimibar);
		weimibar.setTitle(R.string.matter_template_title);
	}

}
