/*
 * The subclass supplies the slider view in createSliders, and onCreate puts it into the
 * alert_dialog layout. The sliders edit mTime while the dialog is open. Either button hands mTime
 * to the listener and then closes the dialog. The listener must not be null, because both onCreate
 * and onClick call it.
 */
package org.bu.android.widget.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.Calendar;

import org.bu.android.misc.Timer;

/**
 * Date dialog: a title, the sliders of the subclass, and OK and cancel buttons that report the
 * chosen time to the OnDateSetListener.
 */
public abstract class BuDateSlider extends Dialog implements View.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(BuDateSlider view, Calendar selectedDate);

		void onCancel(BuDateSlider view, Calendar selectedDate);

		String getTitle();
	}

	protected Calendar mTime;
	private OnDateSetListener onDateSetListener;
	private Button okBtn;

	public BuDateSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context, R.style.Bu_Dialog);
		this.onDateSetListener = onDateSetListener;
		// The initial time is copied into a new Calendar, so moving the sliders does not change
		// the caller's calendar.
		mTime = Calendar.getInstance();
		mTime.setTimeInMillis(initialTime.getTimeInMillis());
	}

	/**
	 * The slider views; they keep mTime up to date.
	 */
	protected abstract View createSliders();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.message_alert_title)).setText(onDateSetListener.getTitle());
		// The tip view of the shared alert layout is not used by the date dialog.
		findViewById(R.id.message_alert_tip).setVisibility(View.GONE);
		LinearLayout content = (LinearLayout) findViewById(R.id.contentPanel);
		View sliders = createSliders();
		sliders.setId(R.id.dateSliderContainer);
		content.addView(sliders);
		okBtn = (Button) findViewById(R.id.confirm);
		okBtn.setText(R.string.comm_ok);
		okBtn.setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setText(R.string.comm_cancle);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than on okBtn counts as cancel. Both paths pass the same mTime object,
		// not a copy.
		if (v == okBtn) {
			onDateSetListener.onDateSet(this, getTime());
		} else {
			onDateSetListener.onCancel(this, getTime());
		}
		dismiss();
	}

	/**
	 * Returns the live Calendar that the sliders keep changing.
	 */
	public Calendar getTime() {
		return mTime;
	}

	/**
	 * The chosen time as Timer.getSDFyy_MM_ddHHmm() writes it.
	 */
	public String getTimeFormat() {
		return Timer.getSDFyy_MM_ddHHmm().format(mTime.getTime());
	}
}
