package org.bu.android.misc;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.drarazo.weimi.boot.WeiMiApplication;

public class DeviceIdHolder {
	
	public static String getDeviceId(){
		
		// Prefers the line number, then the telephony device ID, then the installation ID;
		// Build.SERIAL is always prepended.
		TelephonyManager tm = (TelephonyManager) WeiMiApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String rst = "";
		try { // Android 10+ refuses both reads to ordinary apps, which then get the installation ID.
		rst = PhoneHolder.getPhone(tm.getLine1Number());
		if(StringUtils.isEmpty(rst)){
			rst = tm.getDeviceId();
		}
		} catch (SecurityException e) {}
		if(StringUtils.isEmpty(rst)){
			// 回退到安装 ID
			rst = Installation.id(WeiMiApplication.getApplication());
		}
		return new StringBuilder().append(Build.SERIAL).append(rst).toString();

	}

} // end class
