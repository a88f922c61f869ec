/*
 * Dialog that shows a list of items under a title and tip, with optional OK and cancel buttons.
 * The list view is inflated in the constructor so setAdapter can be called before show; onCreate
 * then places it into the alert_dialog layout. Picking an item or pressing either button dismisses
 * the dialog, and every dismissal reports the last known position to the item listener.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.widget.BuDialog;

public class BuListDialog extends BuDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AlertDialogBtnListener alertDialogBtnListener;
	private AlertDialogItemListener alertDialogItemListener;

	private String title;
	private String tipText;
	private boolean showcancelBtn = true;
	private boolean showOkBtn = true;
	private Button okBtn;
	private Button cancelBtn;
	private String okBtnText = "";

	private Context context;
	private LayoutInflater inflater = null;
	private ListView listView;

	/**
	 * Last selected index: preset through setPosition, overwritten by a tap, then passed to
	 * onDismiss.
	 */
	private int position = 0;

	public BuListDialog(final Context context, int titleRes, boolean showOk,
			boolean showCancel) {
		super(context);

		this.context = context;
		title = context.getString(titleRes);
		this.showOkBtn = showOk;
		this.showcancelBtn = showCancel;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) inflater.inflate(R.layout.common_list, null);
	}

	/**
	 * Same as the resource-id constructor but takes the title text directly.
	 */
	public BuListDialog(final Context context, String title, boolean showOk,
			boolean showCancel) {
		super(context);

		this.context = context;
		this.title = title;
		this.showOkBtn = showOk;
		this.showcancelBtn = showCancel;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) inflater.inflate(R.layout.common_list, null);
	}

	public void setAlertDialogBtnListener(AlertDialogBtnListener dialogListener) {
		this.alertDialogBtnListener = dialogListener;
	}

	public void setAlertDialogItemListener(
			AlertDialogItemListener alertDialogItemListener) {
		this.alertDialogItemListener = alertDialogItemListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		((TextView) findViewById(R.id.message_alert_title)).setText(title);

		((TextView) findViewById(R.id.message_alert_tip))
				.setText(getTipText());

		LinearLayout content = (LinearLayout) findViewById(R.id.contentPanel);

		content.addView(listView);

		listView.setOnItemClickListener(this);

		okBtn = (Button) findViewById(R.id.confirm);
		cancelBtn = (Button) findViewById(R.id.cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// A null or empty OK text falls back to comm_ok, while text set through setOkBtnText
		// before the dialog is created is kept.
		if (getOkBtnText() == null || "".equals(getOkBtnText())) {
			okBtnText = context.getString(R.string.comm_ok);
		}

		okBtn.setText(okBtnText);
		cancelBtn.setText(R.string.comm_cancle);

		if (!showcancelBtn)
			cancelBtn.setVisibility(View.GONE);

		if (!showOkBtn)
			okBtn.setVisibility(View.GONE);

		// With neither button shown, the whole bottom bar is hidden too.
		if (!showcancelBtn && !showOkBtn)
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);

	}
	
	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}

	public String getTipText() {
		return tipText;
	}

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// Order matters here: onItemOnclick gets the position and the item's toString, then
		// dismiss sends onDismiss with the same position.
		this.position = position;

		if (alertDialogItemListener != null)
			alertDialogItemListener.onItemOnclick(position, listView
					.getAdapter().getItem(position).toString());
		dismiss();
	}

	@Override
	public void dismiss() {
		// Every close through this method notifies the item listener, including a close without a
		// pick, which reports the preset position.
		if (alertDialogItemListener != null) {
			alertDialogItemListener.onDismiss(position);
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		// Listener callbacks run first, then the dialog closes for a click on either button, with
		// or without a listener.
		if (v.getId() == okBtn.getId()) {
			if (alertDialogBtnListener != null)
				alertDialogBtnListener.onDialogClickOk();
		}

		if (v.getId() == cancelBtn.getId()) {
			if (alertDialogBtnListener != null)
				alertDialogBtnListener.onDialogClickCancel();
		}
		dismiss();

	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	/**
	 * Only onItemOnclick must be implemented; onDismiss does nothing unless overridden.
	 */
	public static abstract class AlertDialogItemListener {

		public abstract void onItemOnclick(int position, String text);

		public void onDismiss(final int position) {
		}
	}

	/**
	 * Only onDialogClickOk must be implemented; the cancel callback does nothing unless
	 * overridden.
	 */
	public static abstract class AlertDialogBtnListener {

		public abstract void onDialogClickOk();

		public void onDialogClickCancel() {
		}
	}

}
