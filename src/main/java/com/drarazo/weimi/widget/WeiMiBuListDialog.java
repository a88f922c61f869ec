/*
 * Shows a titled list dialog over a caller-supplied BaseAdapter, with a cancel button, and passes
 * item clicks and cancel clicks to optional listeners. The constructors only store the title and
 * adapter; the views are found and wired in onCreate. The listeners are read when a click happens,
 * so they can be set before or after the dialog is shown.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.widget.BuDialog;

public class WeiMiBuListDialog extends BuDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Cancel hook whose default does nothing, so overriding it is optional.
	 */
	public static abstract class AlertDialogBtnListener {
		public void onDialogClickCancel() {
			;
		}
	}

	public static abstract class AlertDialogItemListener {
		public abstract void onItemOnclick(int position);
	}

	private String title;
	private View cancelBtn;
	private ListView listView;
	private BaseAdapter adapter;

	public WeiMiBuListDialog(Context context, String title, BaseAdapter adapter) {
		super(context);
		// context is a field inherited from BuDialog.
		this.context = context;
		this.title = title;
		this.adapter = adapter;
	}

	public WeiMiBuListDialog(Context context, int titleId, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.title = context.getString(titleId);
		this.adapter = adapter;
	}

	private AlertDialogBtnListener alertDialogBtnListener;
	private AlertDialogItemListener alertDialogItemListener;

	public void setAlertDialogBtnListener(AlertDialogBtnListener DialogListener) {
		alertDialogBtnListener = DialogListener;
	}

	public void setAlertDialogItemListener(AlertDialogItemListener alertDialogItemListener) {
		this.alertDialogItemListener = alertDialogItemListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_alert_list_dialog);

		TextView dialog_title = (TextView) this.findViewById(R.id.message_alert_title);
		dialog_title.setText(title);

		listView = (ListView) this.findViewById(R.id.common_listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		cancelBtn = this.findViewById(R.id.alert_cancel);
		((TextView) this.findViewById(R.id.alert_cancel_text)).setText(R.string.prompt_cancel);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Without an item listener, an item click is neither reported nor closes the dialog. With
		// one, the position is reported first and the dialog is then dismissed.
		if (alertDialogItemListener != null) {
			alertDialogItemListener.onItemOnclick(paramInt);
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == cancelBtn.getId()) {
			if (alertDialogBtnListener != null)
				alertDialogBtnListener.onDialogClickCancel();
		}
		// Every click routed here dismisses the dialog, whether or not it came from the cancel
		// button.
		this.dismiss();
	}
}
