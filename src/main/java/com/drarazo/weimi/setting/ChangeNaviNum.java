/*
 * Lets the user ask for a new number. The option button checks the typed value and, if it passes,
 * shows loading and sends the change request through the UDP helper. The reply comes back as a
 * broadcast caught by an inner receiver. That receiver is registered in onCreate and unregistered
 * in onDestroy, so it listens only while this screen exists. Its status code decides whether the
 * user record is updated, the login screen opened, the screen closed with a result, or only a
 * message shown.
 */
package com.drarazo.weimi.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.drarazo.weimi.Login;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StartHelper;

public class ChangeNaviNum extends WeiMiActivity {
	
	private EditText input;
	
	private ChangeNaviNumberReciver changeNaviNumberReciver = new ChangeNaviNumberReciver();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	initWeiMiBar(savedInstanceState, R.layout.ptas_change_navi_num);
    	input = (EditText) findViewById(R.id.new_navi_number_edit);
    	IntentFilter filter = new IntentFilter(
				ChangeNaviNumberReciver.CHANGE_NAVI_NUMBER_ACTION_RESULT);
    	// The receiver export flag exists only from API 33, so older releases use the two-argument
    	// overload.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(changeNaviNumberReciver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(changeNaviNumberReciver, filter);
    	}
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
    	super.initWeiMiBar(actionBar);
    	actionBar.setTitle(R.string.setting_changge_nvai);
    	setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
    		@Override
    		public void callback(Activity mActivity) {
    			String content = input.getText().toString();
    			// An invalid value only shows a message; no request is sent and no loading is
    			// shown.
    			if(!RegExpValidator.IsNaviNumber(content)){
    				WeiMiToast.sendBoradCastMsg(R.string.change_navi_number_tip_error);
    			}else{
    				changeNavi(content);
    			}
    		}
    	});
    };
    
    @Override
 	protected void onDestroy() {
 		unregisterReceiver(changeNaviNumberReciver);
 		super.onDestroy();
 	}
    
    private void changeNavi(String newNavi){
    	showLoading();
		UdpNetworkCommUtils.changeNaviNumber(
				WeiMiApplication.getSessionId(), newNavi, WeiMiApplication.getCurrentUserInfo());
    }
    
    /**
     * Always reports RESULT_OK, so the caller tells outcomes apart by the status extra, for
     * example 4 for a number that may not be changed again.
     */
    private void toResult(int status) {
    	  Intent intent = new Intent();
    	   Bundle bundle = new Bundle();
    	   bundle.putInt("status", status);
    	   intent.putExtras(bundle);
    	   setResult(RESULT_OK, intent);
    	   ChangeNaviNum.this.finish();
	}
    
    private class ChangeNaviNumberReciver extends BroadcastReceiver{
		public static final String CHANGE_NAVI_NUMBER_ACTION_RESULT = "com.valnotor.weidh.change.nvai.number.result_ACTION";
		
		@Override
		public void onReceive(Context context, Intent intent) {
	       dismissLoading();
	       if(intent!=null && intent.getExtras()!=null){
		       // Reads the uppercase key. A missing key yields 0, which falls to default, so only
		       // the loading state is cleared.
		       int status = intent.getExtras().getInt("STATUS");
		       switch (status) {
			    case 1:
			    	UserInfo info = WeiMiApplication.getCurrentUserInfo();
			    	info.setNaviChanged(true);
			    	// Saves whatever the box holds when the reply arrives as the new number, and
			    	// marks the number as changed.
			    	info.setValnotorNo(input.getText().toString());
			    	UserInfoHolder.save(info);
			    	toResult(status);
					break;
				case 2:
					WeiMiToast.sendBoradCastMsg("密码错误");
					StartHelper.startActivity(context, Login.class);
					toResult(status);
					 break;
				// Statuses 3, 5 and 6 keep the screen open so the user can try another value.
				case 3:
					WeiMiToast.sendBoradCastMsg(R.string.change_navi_number_tip_fail);
					break;
				case 4:
					WeiMiToast.sendBoradCastMsg(R.string.change_navi_number_tip_not_change_again);
					toResult(status);
					break;
				case 5:
					WeiMiToast.sendBoradCastMsg(R.string.change_navi_number_tip_error);
					break;
				case 6:
					WeiMiToast.sendBoradCastMsg(R.string.change_navi_number_tip_exited);
					break;

				default:
					 break;
				}
	       }
		}
    }
}
