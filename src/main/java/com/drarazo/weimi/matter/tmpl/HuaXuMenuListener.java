/*
 * Builds the pop-up menu for one HuaXu entry and wires each button to a listener that reaches the
 * shared logic through this object. Copy is always offered. The schedule item appears only for
 * entries without the open flag that have no schedule record for the current user. Edit, move and
 * delete appear only for the creator, and edit and move are also withheld when the static id check
 * reports the entry as open.
 */
package com.drarazo.weimi.matter.tmpl;

import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.schedule.ScheduleType;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;

class HuaXuMenuListener extends WeiMiMenuMaster.WeiMiMenuListener {

	final MatterTmplJsMaster.MatterTmplJsLogic logic;
	private final MatterHuaXuInfo huaXuInfo;

	HuaXuMenuListener(MatterTmplJsMaster.MatterTmplJsLogic logic, MatterHuaXuInfo huaxuInfo) {
		super();
		this.logic = logic;
		this.huaXuInfo = huaxuInfo;
	}

	@Override
	public View getMenus(WeiMiMenu menu) {
		WeiMiMenuItemPop menuItemPop = new WeiMiMenuItemPop(logic.mActivity);
		Button copyBtn = menuItemPop.builderItem("复制花絮");
		copyBtn.setOnClickListener(new HuaXuCopyClickListener(this, menu, huaXuInfo));

		if (!huaXuInfo.isOpenFlag()) {
					// A non-null query result means the entry is already in this user's schedule,
					// so the add button is skipped.
					if (ScheduleInfoHolder.getInstance().queryByRefrcont(huaXuInfo.getId(), ScheduleType.HUAXU, logic.mActivity.cuid) == null) {
						Button editBtn = menuItemPop.builderItem("加入日程");
						editBtn.setOnClickListener(new HuaXuScheduleClickListener(this, menu, huaXuInfo));
					}
		}
		
		if (huaXuInfo.isCreator(logic.mActivity.cuid)) {
			// linked entries cannot be edited or moved
			if (!MatterHuaXuInfo.isOpenFlag(huaXuInfo.getId())) {
				Button editBtn = menuItemPop.builderItem("修改");
				editBtn.setOnClickListener(new HuaXuEditClickListener(this, huaXuInfo, menu));

				Button moveBtn = menuItemPop.builderItem("移动到其他事情");
				moveBtn.setOnClickListener(new HuaXuMoveClickListener(this, huaXuInfo, menu));
			}

			// Delete stays available to the creator even when edit and move are hidden.
			Button delBtn = menuItemPop.builderItem("删除");
			delBtn.setOnClickListener(new HuaXuDeleteClickListener(this, menu, huaXuInfo));
		}
		return menuItemPop;
	}

}
