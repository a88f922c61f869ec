/*
 * Drives a screen that shares one web page with one friend. initUI reads the view references and
 * the incoming Bundle into a SendData, then registers a broadcast receiver. Pressing confirm sends
 * through SendDataHolder and stores the returned serial number in the receiver. A broadcast whose
 * serialNumber matches closes the screen with RESULT_OK. A 20-second TimeCount reads the shared
 * isStatus flag, and if no reply came, it posts to the handler to show the resend UI.
 */
package com.drarazo.weimi.api.open;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public interface SendSessionMsgMaster {
	
    public interface SendMsgListener{
    	
    	void onResult(String sendSerial ,String reciverSerial);
    	
    }
    
    public class SendMsgReceiver extends BroadcastReceiver {

    	private WeiMiActivity mActivity ;
    	
    	private SendMsgListener sendMsgListener ;
        /**
         * Starts empty, so broadcasts that arrive before the first send never match in the
         * listener.
         */
        private String sendSerial = "";
        
        private SendMsgReceiver(WeiMiActivity t  ,SendMsgListener sendMsgListener){
        	this.sendMsgListener = sendMsgListener ;
        	WeakReference<WeiMiActivity> activityReference = new WeakReference<WeiMiActivity>(t); 
        	mActivity = activityReference.get() ;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
            	
            	// Every broadcast with extras is passed on, even without a serialNumber; the
            	// listener decides whether it matches.
            	sendMsgListener.onResult(sendSerial ,intent.getExtras().getString("serialNumber"));
            	
            }
        }

        public void register() {
            mActivity.registerReceiver(this, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
        }

        public void unregister() {
        	mActivity.unregisterReceiver(this);
        }
        
        public void setSendSerial(String sendSerial){
        	this.sendSerial = sendSerial;
        }
    }

	
	public static class SendSessionMsgViewHolder {
		
		 View send_msg_ll ;
		 
		 TextView content_display;
		 
		 TextView content_error;
		 
		 Button cancel;
		 
	     Button confirm;
		 
		 TextView content_itv ;
		
		 TextView title_itv ;
		 
		 ImageView content_iv ;
		 

	}
	
	/**
	 * isStatus is shared by the broadcast callback and TimeCount. It becomes true once the server
	 * echoes this screen's serial number, which stops the timeout UI.
	 */
	public class SendSessionMsgLogic extends UILogic<WeiMiActivity,SendSessionMsgMaster.SendSessionMsgViewHolder>  implements IUI{
		private SendData sendData = new SendData();
		boolean isStatus = false;
		private SendMsgReceiver msgReceiver = new SendMsgReceiver(this.mActivity, new SendMsgListener() {
			@Override
			public void onResult(String sendSerial, String reciverSerial) {
				// Example: after sending serial "A", a broadcast carrying "A" closes the screen
				// with RESULT_OK, while "B" or no value is ignored.
				if (!StringUtils.isEmpty(sendSerial) && !StringUtils.isEmpty(reciverSerial) && sendSerial.equals(reciverSerial)) {
					//拿到服务器的响应后，进行页面跳转
					isStatus = true;
					mActivity.dismissLoading();
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			}
		});
		
		public SendSessionMsgLogic(WeiMiActivity t) {
			super(t, new SendSessionMsgViewHolder());
		}
		@Override
		public boolean mHandleMessage(Message msg) {
			//20s没有响应之后的处理
			mActivity.dismissLoading();
			this.mViewHolder.send_msg_ll.setVisibility(View.VISIBLE);
			this.mViewHolder.content_error.setVisibility(View.VISIBLE);
			this.mViewHolder.confirm.setText("重新发送");
			return false;
		}
		@Override
		public void onClick(View v) {
			// Cancel finishes without setResult, so the caller gets the default canceled result.
			if(v.getId()==mViewHolder.cancel.getId()){
				mActivity.finish();
			}else if(v.getId()==mViewHolder.confirm.getId()){
				WeiMiLog.i(TAG,this.sendData.toString());
				sendAndListener();
			}
		}
		
		//发送，并启动监听
		private void sendAndListener(){
			// Hidden so confirm cannot be pressed again until the timeout brings the buttons back.
			this.mViewHolder.send_msg_ll.setVisibility(View.INVISIBLE);
			mActivity.showLoading("发送中...");
			String sendSerial =SendDataHolder.getInstance().sendMsg(mActivity, this.sendData, WeiMiApplication.getCurrentUserInfo().getId());
			msgReceiver.setSendSerial(sendSerial);
			// Reset so that a reply to an earlier attempt does not cancel the new countdown on its
			// first tick.
			isStatus = false;
			// Ticks every 1000 ms for 20000 ms. A reply stops it within about a second; otherwise
			// onFinish runs at 20 s.
			new TimeCount(20000, 1000).start();// 启动20秒倒计时
		}
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			Bundle saveBundle;
			try {
				// A missing or non-Bundle params[0] falls back to an empty Bundle, which leaves
				// sendData unfilled.
				saveBundle  =(Bundle) params[0];
			} catch (Exception e) {
				saveBundle =  new Bundle() ;
			}
			mViewHolder.send_msg_ll = mActivity.findViewById(R.id.send_msg_ll);
			mViewHolder.content_error = (TextView) mActivity.findViewById(R.id.content_error);
			mViewHolder.content_display = (TextView) mActivity.findViewById(R.id.content_display);
			mViewHolder.content_itv = (TextView) mActivity.findViewById(R.id.content_itv);
			mViewHolder.title_itv = (TextView) mActivity.findViewById(R.id.title_itv);
			mViewHolder.content_iv = (ImageView)mActivity.findViewById(R.id.content_iv);
			mViewHolder.cancel = (Button) mActivity.findViewById(R.id.cancel);
			mViewHolder.confirm = (Button) mActivity.findViewById(R.id.confirm);
			mViewHolder.content_error.setText(R.string.net_work_message);
			mViewHolder.content_error.setVisibility(View.GONE);
			mViewHolder.cancel.setText(R.string.prompt_cancel);
			mViewHolder.confirm.setText(R.string.prompt_send);
			mViewHolder.cancel.setOnClickListener(this);
			mViewHolder.confirm.setOnClickListener(this);
			
			buildMsg(saveBundle);
			//注册通服务器响应的广播
			msgReceiver.register();
			
		}
		
		/*
		* 实例化发送数据
		* */
		private void buildMsg(Bundle bundle){
			WeiMiLog.i(TAG,bundle.toString());
			// Only a bundle naming the web-page data class is read; any other bundle leaves
			// sendData with no message type.
			if(bundle.containsKey("_weimimessage_dataClass")&&
					"com.drarazo.weimi.api.WMWebPageMessageData".equals(bundle.getString("_weimimessage_dataClass"))){
				
				sendData.setMsg_Type(Msg_Type.WEB_PAGE);
				if(bundle.containsKey("_weimimessage_thumbdata")){
					byte[] datas = bundle.getByteArray("_weimimessage_thumbdata");
					if(datas!=null){
						// The thumbnail goes to a new randomly named file. Its path is shown in
						// the preview and is later uploaded by SendDataHolder.
						String url = FileHolder.saveFile(datas, FileHolder.RandomFileName.getPicFileName());
						ImageLoaderHolder.displayImage("file://"+url, mViewHolder.content_iv);
						sendData.setImage(url);
					}
				}
				
				if(bundle.containsKey("friendsInfo")){
					sendData.setFriendsInfo((FriendsInfo)bundle.getSerializable("friendsInfo"));
					mViewHolder.content_display.setText("分享给："+sendData.getFriendsInfo().getDisplayName());
				}
				
				if(bundle.containsKey("_weimiWebPageMessageData_webPageUrl")){
					mViewHolder.content_itv.setText(bundle.getString("_weimiWebPageMessageData_webPageUrl"));
					sendData.setUrl(bundle.getString("_weimiWebPageMessageData_webPageUrl"));
				}
				
				if(bundle.containsKey("_weimimessage_title")){
					mViewHolder.title_itv.setText(bundle.getString("_weimimessage_title"));
					sendData.setTitle(bundle.getString("_weimimessage_title"));
				}
				
				if(bundle.containsKey("_weimimessage_description")){
					// When both are given, the description replaces the URL text shown in
					// content_itv, since it is set last.
					mViewHolder.content_itv.setText(bundle.getString("_weimimessage_description"));
					sendData.setDescription(bundle.getString("_weimimessage_description"));
				}
				
			}
			
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			msgReceiver.unregister();
		}

		/*
		 * 内部类倒计时处理
		 * */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval){
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onTick(long millisUntilFinished){
				// After a reply, the first tick cancels the countdown, so onFinish never runs.
				if(isStatus){
					this.cancel();
				}
			}
			@Override
			public void onFinish(){
				if(!isStatus){
					SendSessionMsgLogic.this.mHandler.sendEmptyMessage(-1);
				}
			}
		}

	}
}
