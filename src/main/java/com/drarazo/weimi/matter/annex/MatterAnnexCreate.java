/*
 * Screen that creates an annex from a component template. It reads the component passed in the
 * launch extras, titles the action bar from that component's type, and hands the web-based editing
 * to MatterAnnexCreateLogic. The action bar option triggers the logic's send, and activity results
 * and destruction are forwarded to the same logic object.
 */
package com.drarazo.weimi.matter.annex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StringUtils;

public class MatterAnnexCreate extends WeiMiActivity implements
		MatterAnnexCreateMaster {

	private HuaXuCmptInfo huaXuCmptInfo = new HuaXuCmptInfo();

	private MatterAnnexCreateLogic actionCreateLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden on entry and lets the window resize when the keyboard
		// does open.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			// Becomes null when the extras lack the "huaXuCmptInfo" key; initWeiMiBar checks for
			// null, and initUI keeps its own default component in that case.
			huaXuCmptInfo = (HuaXuCmptInfo) this.getIntent().getExtras()
					.getSerializable("huaXuCmptInfo");

		}
		this.initWeiMiBar(savedInstanceState, R.layout.wm_matter_annex_create);

		actionCreateLogic = new MatterAnnexCreateLogic(this);
		actionCreateLogic.initUI(savedInstanceState, huaXuCmptInfo);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.matter_titbits_create_title);
		// Falls back to the NULL type, and the type's name replaces the generic title only when
		// that name is non-empty.
		HuaXuCmptInfo.HuaXuCmptType huaXuCmptType = HuaXuCmptInfo.HuaXuCmptType.NULL;
		if (huaXuCmptInfo != null) {
			huaXuCmptType = HuaXuCmptInfo.valueBy(huaXuCmptInfo.getId());
		}
		if (!StringUtils.isEmpty(huaXuCmptType.name)) {
			actionBar.setTitle(huaXuCmptType.name);
		}

		this.setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mActivity) {
				// Reads actionCreateLogic when the option is pressed, not when the listener is
				// registered.
				actionCreateLogic.send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		actionCreateLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionCreateLogic.onDestroy();
	}

}
