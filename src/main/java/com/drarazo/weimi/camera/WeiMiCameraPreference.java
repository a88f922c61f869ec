/*
 * Shows one check box whose state is written to the default SharedPreferences under KEY_FLASH;
 * WeiMiCamera reads it back through getFlashMode each time it opens the camera.
 */
package com.drarazo.weimi.camera;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drarazo.weimi.app.WeiMiActivity;

/**
 * Camera settings: the flash switch that WeiMiCamera applies when it opens the camera.
 */
public class WeiMiCameraPreference extends WeiMiActivity {

	static final String KEY_FLASH = "camera_flash";

	/**
	 * Maps the stored boolean to a Camera.Parameters flash mode; with no stored value, the default
	 * false gives FLASH_MODE_OFF.
	 */
	static String getFlashMode(SharedPreferences preferences) {
		return preferences.getBoolean(KEY_FLASH, false) ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		CheckBox flash = new CheckBox(this);
		flash.setText("闪光灯");
		flash.setChecked(preferences.getBoolean(KEY_FLASH, false));
		flash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved at once on every toggle, with no save button, so leaving the screen keeps
				// the choice.
				preferences.edit().putBoolean(KEY_FLASH, isChecked).commit();
			}
		});
		setContentView(flash);
		initWeiMiBar(savedInstanceState, false);
	}

}
