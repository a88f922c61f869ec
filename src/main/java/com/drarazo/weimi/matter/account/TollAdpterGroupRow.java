/*
 * Draws the header row of one charge bill in the expandable list and routes its touches to
 * TollListLogic. A bill flagged as total becomes an action row with a collect-fee button and its
 * details hidden. Any other bill shows time, payer and a "+" income amount. A tap on the total row
 * starts creation only when canDelete allows it, while a tap on any other row toggles its
 * expansion. A long press on a non-total row, again gated by canDelete, opens a one-item menu that
 * deletes that bill.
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
public class TollAdpterGroupRow extends V2AbsAdpterGroupRow implements View.OnClickListener, View.OnLongClickListener {

	private TollListMaster.TollListLogic tollListLogic;

	public TollAdpterGroupRow(TollListMaster.TollListLogic tollListLogic, ContactDisplayNameHolder displayNameHolder) {
		super(tollListLogic.getContext(), displayNameHolder);
		this.tollListLogic = tollListLogic;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public TollAdpterGroupRow bulider(final BillInfo groupInfo, final int groupPosition) {
		super.bulider(groupInfo, groupPosition);

		// Both branches set every visibility explicitly, so a row never keeps the state of a
		// previous bill.
		if (groupInfo.isTotal()) {
			toll_time.setVisibility(View.GONE);
			toll_name.setVisibility(View.GONE);
			toll_income.setVisibility(View.GONE);
			toll_opt_total.setVisibility(View.VISIBLE);
			opt_btn.setText("收一笔（+）");
			content_rl.setVisibility(View.GONE);
		} else {
			toll_time.setVisibility(View.VISIBLE);
			toll_name.setVisibility(View.VISIBLE);
			toll_income.setVisibility(View.VISIBLE);
			toll_opt_total.setVisibility(View.GONE);
			content_rl.setVisibility(View.VISIBLE);
		}

		toll_income.setTextColor(this.getContext().getResources().getColor(R.color.wm_account_toll));

		// Kept for the click and menu handlers, which need the position to expand or delete the
		// right group later.
		this.groupPosition = groupPosition;

		toll_time.setText(sdf.format(Timer.getTimestampLon(groupInfo.getTIME())));
		displayNameHolder.displayName("", groupInfo.getINUID(), toll_name);
		// The formatted amount always gets a leading "+", since these rows list income.
		toll_income.setText("+" + MoneyUtils.format(groupInfo.getINFEE()));

		this.setOnLongClickListener(this);
		this.setOnClickListener(this);

		return this;
	}

	@Override
	public void onClick(View v) {
		if (groupInfo.isTotal()) {
			// Creating a new charge uses the same canDelete permission check as deleting one.
			if (tollListLogic.canDelete()) {
				tollListLogic.doCreate();
			}
		} else {
			tollListLogic.toggerGroup(groupPosition);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Total rows never get the menu, even for users who pass canDelete.
		if (tollListLogic.canDelete() && !groupInfo.isTotal()) {
			WeiMiMenu menu = new WeiMiMenu(getContext());
			menu.show(v, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public View getMenus(final WeiMiMenu menu) {
					WeiMiMenuItemPop buMenuItemPop = new WeiMiMenuItemPop(TollAdpterGroupRow.this.getContext());
					Button button = buMenuItemPop.builderItem("删除收费");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the position and the bill are passed so the logic can remove
							// the row and tell the server which bill to delete.
							tollListLogic.delete(groupPosition, groupInfo);
							menu.dismiss();
						}
					});
					return buMenuItemPop;
				}

				@Override
				public void onShow(WeiMiMenu menu) {
					super.onShow(menu);
					// Keeps the group highlighted while its menu is open, and onDismiss clears it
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

		// When no menu is shown, returning false leaves the long press unconsumed, so onClick can
		// still fire when the touch is released.
		return false;
	}

}
