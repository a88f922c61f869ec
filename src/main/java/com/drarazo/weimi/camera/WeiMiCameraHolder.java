/*
 * Launches the WeiMiCamera activity for a result and passes two visibility flags in the intent
 * extras, using the keys from WeiMiCameraMaster.Extras. The three shorter overloads fill in
 * defaults (both flags false, request code 258) and delegate to the four-argument version.
 */
package com.drarazo.weimi.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.lang.ref.WeakReference;

public class WeiMiCameraHolder {

	public static void startActivityForResult(Activity weiMiActivity) {
		startActivityForResult(weiMiActivity, false, false);
	}

	public static void startActivityForResult(Activity weiMiActivity, int req) {
		startActivityForResult(weiMiActivity, false, false, req);
	}

	public static void startActivityForResult(Activity weiMiActivity, boolean showSetting, boolean showGrally) {
		startActivityForResult(weiMiActivity, showSetting, showGrally, 258);
	}

	@SuppressWarnings("static-access")
	public static void startActivityForResult(Activity weiMiActivity, boolean showSetting, boolean showGrally, int reg) {
		WeakReference<Activity> activityRef = new WeakReference<Activity>(weiMiActivity);
		// The weak reference is read at once while the caller still holds a strong one, so
		// mActivity is the same instance as weiMiActivity.
		Activity mActivity = activityRef.get();
		try {
		    Intent intent = new Intent(mActivity, WeiMiCamera.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(WeiMiCameraMaster.Extras.SHOW_SETTING, showSetting);
            bundle.putBoolean(WeiMiCameraMaster.Extras.SHOW_GALLERY, showGrally);
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, reg);
		} catch (ActivityNotFoundException e) {
		     WeiMiToast.sendBoradCastMsg(R.string.photo_picker_not_found);
		}
	}

}
