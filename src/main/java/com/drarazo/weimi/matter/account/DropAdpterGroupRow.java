/*
 * Group header row in the spending list. A summary row hides the entry details and shows a record
 * button that starts creating an entry. A normal row shows type, time, payer name and the amount,
 * negative and colored by source. A tap on a normal row toggles its expansion; a long press on a
 * normal row that DropListLogic allows deleting opens a one-item delete menu and highlights the
 * row while the menu is open.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import org.bu.android.misc.MoneyUtils;
import org.bu.android.misc.Timer;

@SuppressLint("ViewConstructor")
public class DropAdpterGroupRow extends V2AbsAdpterGroupRow implements View.OnClickListener,View.OnLongClickListener {

	/**
	 * Supplies the context and makes the toggle, create and delete decisions for this row.
	 */
	private DropListMaster.DropListLogic dropListLogic;

	public DropAdpterGroupRow(DropListMaster.DropListLogic dropListLogic,ContactDisplayNameHolder displayNameHolder) {
		super( dropListLogic.getContext(),displayNameHolder);
		this.dropListLogic = dropListLogic;
	}
	
	public DropAdpterGroupRow bulider(BillInfo groupInfo,int groupPosition) {
		super.bulider(groupInfo,groupPosition);
		// Both branches set the same views, so rebuilding this row as the other kind leaves no
		// visibility from its previous state.
		if(groupInfo.isTotal()) {
			toll_time.setVisibility(View.GONE);
			toll_name.setVisibility(View.GONE);
			toll_income.setVisibility(View.GONE);
			toll_type.setVisibility(View.GONE);
			opt_btn.setText("记一笔（+）");
			toll_opt_total.setVisibility(View.VISIBLE);
			content_rl.setVisibility(View.GONE);
		}else{
			toll_time.setVisibility(View.VISIBLE);
			toll_name.setVisibility(View.VISIBLE);
			toll_income.setVisibility(View.VISIBLE);
			toll_type.setVisibility(View.VISIBLE);
			toll_opt_total.setVisibility(View.GONE);
			content_rl.setVisibility(View.VISIBLE);
		}
		// Kept for the click handlers, which pass it to toggle and delete.
		this.groupPosition = groupPosition;
		toll_type.setText(DropTypeInfo.valueBy(groupInfo.getOUTTYP()).desc);
		toll_time.setText(sdf.format(Timer.getTimestampLon(groupInfo.getTIME())));
		displayNameHolder.displayName("",groupInfo.getOUTID(),toll_name);
		// The amount always gets a leading minus, so an OUTFEE of 12.5 shows as "-" followed by
		// MoneyUtils' formatting of 12.5.
		toll_income.setText("-"+MoneyUtils.format(groupInfo.getOUTFEE()));
		// Color changes only for ACTTYPE 1 or 2; any other value keeps whatever color the view
		// already had.
		if(groupInfo.isMatterDrop()){
			toll_income.setTextColor(getContext().getResources().getColor(R.color.wm_account_drop));
		}else if(groupInfo.isPersonDrop()){
			toll_income.setTextColor(getContext().getResources().getColor(R.color.wm_account_avance));
		}
		
		setOnLongClickListener(this);
		setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		if(!groupInfo.isTotal()) {
			dropListLogic.toggerGroup(groupPosition);
		}else{
			dropListLogic.doCreate();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// canDelete gates showing the menu and is checked again when the button is built, setting
		// its enabled state.
		if(dropListLogic.canDelete(groupInfo) && ( !groupInfo.isTotal() )){
			new WeiMiMenu(getContext()).show(v, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public View getMenus(final WeiMiMenu menu) {
					final WeiMiMenuItemPop buMenuItemPop = new WeiMiMenuItemPop(getContext());
					final Button buMenuItemButton = buMenuItemPop.builderItem("删除花销");
					buMenuItemButton.setEnabled(dropListLogic.canDelete(groupInfo));
					buMenuItemButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion receives both the position and the entry; the menu closes
							// right after the request.
							dropListLogic.delete(groupPosition,groupInfo);
							menu.dismiss();
						}
					});
					return buMenuItemPop;
				}

				@Override
				public void onShow(WeiMiMenu menu) {
					super.onShow(menu);
					// Highlights the row only while the menu is visible; onDismiss clears it
					// again.
					group_ll.setSelected(true);
				}

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
					group_ll.setSelected(false);
				}
			});
			return true;
		}
		// When no menu is shown, returning false leaves the long press unconsumed, so Android may
		// also deliver onClick on release.
		return false;
	}

}
