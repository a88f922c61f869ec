/*
 * Backs a single-choice dialog for picking an alert time from the event_tip_time_option string
 * array. The selected index is kept here, converted from option text when needed. It is handed to
 * a freshly built BuListDialog on each show, and picks go to the item listener passed at
 * construction.
 */
package com.calrelor.sptas.alarm;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.misc.SelectedAdapter;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bu.android.app.UILogic;

public interface AlarmSelectMaster {

	public static class MatterAlarmSelectLogic extends
			UILogic<WeiMiActivity, BuListDialog.AlertDialogItemListener> {

		private BuListDialog alertDialog = null;
	
		private List<String> list = new ArrayList<String>();
		private int selectId = 0;

		public MatterAlarmSelectLogic(WeiMiActivity t, BuListDialog.AlertDialogItemListener v) {
			super(t, v);
			// Arrays.asList returns a fixed-size list, so callers of getList cannot add or remove
			// options.
			list = Arrays.asList(mActivity.getResources().getStringArray(
					R.array.event_tip_time_option));
		}

		/**
		 * Returns the index of the first option equal to val; a null or unmatched value gives 0,
		 * the first option.
		 */
		public int getSelectId(String val) {
			int id = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(val)) {
					id = i;
					break;
				}
			}
			return id;
		}

		private void initDialog() {
			alertDialog = new BuListDialog(mActivity, "提醒", false, false);
			SelectedAdapter adapter = new SelectedAdapter(mActivity,
					R.layout.bu_list_selected_item, list);
			adapter.setSelecedId(selectId);
			alertDialog.setAdapter(adapter);
			alertDialog.setAlertDialogItemListener(mViewHolder);
		}

		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
		}

		/**
		 * Both branches rebuild the dialog, so changes to list or selectId made since the last
		 * show are picked up.
		 */
		public void show() {
			if (alertDialog == null) {
				initDialog();
			} else {
				alertDialog = null;
				initDialog();
			}
			alertDialog.setPosition(selectId);
			alertDialog.show();
		}

		public int getSelectId() {
			return selectId;
		}

		public void setSelectId(String val) {
			this.selectId = getSelectId(val);
		}
		
		public void setSelectId(int selectId) {
			this.selectId = selectId;
		}
	}
}
