/*
 * Activity that shows one matter's detail screen. onCreate reads the matter, its notification, a
 * guide flag and an invite type from the launching intent, and inflates the layout through
 * initWeiMiBar. It then builds a MatterDetailLogic from those values and lets it set up the UI.
 * The action bar uses the invite type and the current user to decide whether to offer a
 * more-options button that opens the logic's menu. Activity results and destruction are forwarded
 * to the same logic.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.matter.open.MineOpenMatterInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 事务 详细
 */
public class MatterDetail extends WeiMiActivity implements MatterDetailMaster {
	private MatterDetailLogic matterDetailLogic;
	private MatterInfo matterInfo = new MatterInfo();
	private MatterNotiInfo matterNotiInfo = new MatterNotiInfo(
			MatterNotiType.NULL.type, new MatterNotiExt());
	private boolean guide = false;
	private MatterInviteType matterInviteType = MatterInviteType.NULL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Values are read only when MATTER_INFO is present. If matterNotiInfo is then absent,
		// getSerializable returns null and replaces the default. A missing inviteType is read as 0
		// and mapped by MatterInviteType.valueBy.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("MATTER_INFO")) {
				matterInfo = (MatterInfo) bundle.getSerializable("MATTER_INFO");
				matterNotiInfo = (MatterNotiInfo) bundle
						.getSerializable("matterNotiInfo");
				guide = bundle.getBoolean("guide", false);
				matterInviteType = MatterInviteType.valueBy(bundle
						.getInt("inviteType", 0));
			}
		}
		initWeiMiBar(savedInstanceState, R.layout.wm_matter_huaxu);
		// matterDetailLogic stays null until this point, which is why the bar callback and the
		// lifecycle forwards check it before use.
		matterDetailLogic = new MatterDetailMaster.MatterDetailLogic(this,
				matterInfo, guide, matterNotiInfo, matterInviteType);
		matterDetailLogic.initUI(savedInstanceState);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar barHolder) {
		super.initWeiMiBar(barHolder);
		barHolder.setTitle(getString(R.string.matter_detail_title));
		
		// Menu rule: watched matters never get the button. Open-list matters get it only when cuid
		// is the creator and either no MineOpenMatterInfo row exists for this matter and user or
		// that row's isIfRec is true. Every other invite type gets it.
		boolean option = true;
		
		if(matterInviteType.isWatched()){
			
			option = false;
			
		}else if (matterInviteType.isOpenList()) {
			MineOpenMatterInfo mineOpenMatterInfo = MineOpenMatterHolder
					.getInstance().query(matterInfo.getId(), cuid);
			// 是否为创建人
			if (!matterInfo.isCreator(cuid)
					|| (mineOpenMatterInfo != null && !mineOpenMatterInfo
							.isIfRec())) {
				option = false;
			}
		}
		
		if(option){
			setOptionAction(barHolder, new WeiMiActivityHolder.OnOptionListener() {
				@Override
				public int getResId() {
					return R.drawable.v2_more;
				}
				
				@Override
				public void callback(Activity mActivity) {
					if (matterDetailLogic != null)
						matterDetailLogic.showMoreMenu();
				}
			});
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (matterDetailLogic != null)
			matterDetailLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic is torn down before the activity's own onDestroy runs.
		if (matterDetailLogic != null)
			matterDetailLogic.onDestroy();
		super.onDestroy();
	}

}
