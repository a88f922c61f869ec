/*
 * Switches automatic phone-book matching on or off. Only one of the two controls is visible at a
 * time, chosen from the stored setting for cuid on every resume and after each change. A tap
 * stores "1" or "0" after a delay and re-synchronises local contacts; switching on also starts a
 * background service.
 */
package com.drarazo.weimi.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactLocalSynchronous;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import org.bu.android.misc.StartHelper;

public class PhoneBookMatchRelation extends WeiMiActivity implements
		View.OnClickListener {

	private Button to_load;
	private TextView to_stop;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		initWeiMiBar(savedInstanceState,
				R.layout.ptas_setting_loading_local_phone_bk);
		to_load = (Button) findViewById(R.id.to_load);
		to_stop = (TextView) findViewById(R.id.to_stop);
		to_load.setOnClickListener(this);
		to_stop.setOnClickListener(this);
	}

	private void togger() {
		boolean isAuto = CustomerParamHolder.isAutoPhoneNumbers(cuid);
		if (isAuto) {
			to_stop.setVisibility(View.VISIBLE);
			to_load.setVisibility(View.GONE);
		} else {
			to_load.setVisibility(View.VISIBLE);
			to_stop.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		togger();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == to_load.getId()) {
			setAutoLoadNumbers("1");
		} else if (v.getId() == to_stop.getId()) {
			setAutoLoadNumbers("0");
		}
	}

	private void setAutoLoadNumbers(final String value) {
		showLoading();
		WeiMiApplication.setRegisterSuccessed(true);
		// The Handler is created on the UI thread during a click, so run executes there 3000 ms
		// later while the loading indicator stays up. Saving the setting, the contact sync and the
		// button refresh all wait for that delay.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				CustomerParamHolder.setAutoPhoneNumbers(cuid, value);
				ContactLocalSynchronous.getInstance().synchronous(PhoneBookMatchRelation.this, true);
				if ("1".equals(value)) {
					// The service is started only when enabling; disabling just stores "0" and
					// syncs.
					startService(StartHelper.getRunOffService(context, 1329));
				}
				togger();
				dismissLoading();
			}

		}, 3000);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.setting_local_phone_bk_title);
	}

}
