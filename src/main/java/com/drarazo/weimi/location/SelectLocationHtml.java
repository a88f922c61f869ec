/*
 * Hosts the location picker: one second after creation it opens the picker through
 * SelectLocationCreator, passes the picker's result intent back to its own caller and then closes.
 * A broadcast with HTML_ACTION also closes it, and onDestroy cancels the pending launch and
 * unregisters the receiver.
 */
package com.drarazo.weimi.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.app.WeiMiActivity;

public class SelectLocationHtml extends WeiMiActivity {

	public static final String HTML_ACTION = "com.drarazo.weimi.location.SelectLocationHtml.ACTION"; 
	
	private LocationInfo locationInfo = new LocationInfo();
	private Handler mHandler;
	private SelectLocationHtmlReceiver receiver = new SelectLocationHtmlReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mHandler = new Handler(getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new SelectLocationMaster.SelectLocationCreator(SelectLocationHtml.this)
				.toSelectLocation(locationInfo);
			}
		}, 1000);
		registerReceiver(receiver, new IntentFilter(HTML_ACTION));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 260: 选择位置页面的请求码
		if (requestCode == 260) {
			// Any result for this request closes the host, but only RESULT_OK with extras sets a
			// result; otherwise the caller gets the activity's default cancelled result.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						locationInfo = (LocationInfo) bundle
								.getSerializable("locationInfo");
						// The picker's whole intent is passed on, not just the locationInfo read
						// from it.
						setResult(Activity.RESULT_OK, data);						
					}
				}
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all callbacks stops the delayed picker launch if the activity closes within its
		// first second.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}
	
	private class SelectLocationHtmlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			finish();		
		}		
		
	}
}
