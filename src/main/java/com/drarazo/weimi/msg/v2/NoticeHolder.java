/*
 * Posts status-bar notifications for incoming chat messages and routes alerts for offline
 * recipients. refreshOrNotification decides whether a message needs a notification and raises the
 * shared static counter; it always broadcasts the message source. createNotification builds the
 * notification and its tap intent, and on Android 8 and later a channel that matches the sound
 * setting. alertMsgService uses a per-user parameter to choose between sending an SMS, whose body
 * comes from getSMSBody, and starting the alert service with the message details.
 */
package com.drarazo.weimi.msg.v2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.drarazo.weimi.WeiMiAlertService;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;
import com.calrelor.sptas.R;

import java.util.Random;

import org.bu.android.misc.SmsUtils;
import org.bu.android.misc.StringUtils;

public class NoticeHolder {

	// ===========================================================
	// Fields
	// ===========================================================
	/**消息提醒系统通知*/
	public static final int PTAS_DEFAULT_MESSAGE = 0x01;

	/**消息提醒NET_MSG*/
	public static final int PTAS_NET_MSG_MESSAGE = 0x02;

	/**事件源*/
	public static final int MATTER_RECIVED_MESSAGE = 0x04;

	/**请求添加好友*/
	public static final int REQ_ADD_FRID_MESSAGE = 0x05;
	
	/**自动清除消息*/
	public static final int AUTO_CLEAR_MSG = 0x06;

	/**
	 * Shared across calls and shown as the notification number. refreshOrNotification adds 1
	 * before building, and createNotification adds 1 more after using it when sound is on.
	 * Example: from 0, a call shows 1 and leaves 2. Nothing in this class resets it.
	 */
	public static int MSG_NOTICE_COUNTER =0;

	private static Random RANDOM = new Random();

	// ===========================================================
	// Methods
	// ===========================================================
	public static void createNotification(Class<?> targetContextClass,String contentTitle,String contentText,int notificationId,final String frid) {
		Context context = WeiMiApplication.getApplication();
		// Null or empty text becomes an empty message; other text is trimmed.
		String message = StringUtils.isEmpty(contentText)? "": contentText.trim();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int icon = R.drawable.ic_launcher;
		
		NotificationCompat.Builder notificationBuild = new NotificationCompat.Builder(context);
		notificationBuild.setSmallIcon(icon);
		notificationBuild.setWhen(System.currentTimeMillis());
		
		notificationBuild.setContentText(message);
		notificationBuild.setContentTitle(contentTitle);
		notificationBuild.setAutoCancel(true);
		notificationBuild.setNumber(MSG_NOTICE_COUNTER);
		
		// A random action and a random request code keep each PendingIntent distinct, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification still
		// showing.
		Intent intent = new Intent(RANDOM.nextLong()+ "");
		if(targetContextClass != null){
			intent.setClass(context,targetContextClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Bundle bundle = new Bundle();
		bundle.putString("frid", frid);
		bundle.putString("number", "");
		bundle.putBoolean("noti", true);
 
		// An empty frid gets a blank FriendsInfo, so the target always receives a "friendsInfo"
		// extra.
		if(!StringUtils.isEmpty(frid))
			bundle.putSerializable("friendsInfo", FriendsInfoHolder.queryByUid(frid, WeiMiApplication.getCurrentUserInfo().getId()));
		else
			bundle.putSerializable("friendsInfo", new FriendsInfo());
		
		bundle.putString("message", message);
		
		intent.putExtras(bundle);
		
		// Android 12 and later require a mutability flag on PendingIntents.
		PendingIntent laucheIntent = PendingIntent.getActivity(context, RANDOM.nextInt(),intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationBuild.setContentIntent(laucheIntent);
		
		boolean isPlay = false;
		if(CustomerParamHolder.isPlaySound()){
			MSG_NOTICE_COUNTER++;
			isPlay = true;
		}
		if (isPlay) {
			Uri chimeUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.newmessage_ring);
			notificationBuild.setSound(chimeUri);
		}
		
		Notification notificationObj = notificationBuild.build();
		// Android 8 and later drop a notification without a channel. The channel's sound replaces the
		// notification's, so a silent notice goes to a channel of its own.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = notificationObj.sound == null ? "weimi_notice_silent" : "weimi_notice";
			NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(notificationObj.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			nm.createNotificationChannel(channel);
			// recoverBuilder rebuilds a platform builder from the compat notification so the
			// channel id can be set.
			notificationObj = Notification.Builder.recoverBuilder(context, notificationObj).setChannelId(channelId).build();
		}
		notificationObj.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(notificationId, notificationObj);
	 
		// Only AUTO_CLEAR_MSG posts a message (what 1281, arg1 the id) to the application handler
		// 2000 ms later.
		if(notificationId == AUTO_CLEAR_MSG){
			Message msg = new Message(); 
			msg.what = 1281;
			msg.arg1 = notificationId;
			WeiMiApplication.getApplication().getHandler().sendMessageDelayed(msg, 2000);
		} 
	}

	public static void clearAllNotices() {
		NotificationManager nm = (NotificationManager) WeiMiApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll(); // 清除通知栏所有消息
	}

	public static void refreshOrNotification4ReqAddFrid(FriendsInfo frid) {
		MsgFromBroadHolder.broadMsgFrom(MsgFromType.REQ_ADD_FRID, frid.getUserId(), false,true);
	}
	
	public static void refreshOrNotification(String frid,String title, String msg, int noticeId) {
		// The title falls back to the frid. No notification is posted while the platform page is
		// shown or that frid's timeline is open, but the MESSAGE broadcast is sent in every case.
		if (StringUtils.isEmpty(title))
			title = frid;
		if (!SystemParamHolder.isWeiMiPlatPage()) {
			if(!SystemParamHolder.isTimeLineCurrentFrid(frid)){
				MSG_NOTICE_COUNTER++;
				createNotification(V2TimeLine4Msg.class,title, msg, noticeId,frid);
			}
		}
		MsgFromBroadHolder.broadMsgFrom(MsgFromType.MESSAGE, frid, false,false);
	}

	/**给离线用户发通知或发短信*/
	public static void alertMsgService(Context context,String number,String content,Msg_Type msg_Type) {
		boolean isSendSms = false;
		String curId = WeiMiApplication.getCurrentUserInfo().getId();
		String paramSMSValue = CustomerParamHolder.getParamValue("NAVI_OTHER_SIDE_OFFLINE_OPTION", curId);
		// Only the value "1" selects SMS; a missing or other value starts the alert service. The
		// SMS body depends only on the type, while content goes only to the service.
		if ("1".equals(paramSMSValue)) {
			isSendSms = true;
		}else {
			isSendSms = false;
		}
		
		if (isSendSms) {
			SmsUtils.sendMessage(context,number,getSMSBody(context,msg_Type));
		}else{
			Intent intent = new Intent(context, WeiMiAlertService.class);
			Bundle bundle = new Bundle();
			bundle.putString("number", number);
			bundle.putInt("msg_Type", msg_Type.ordinal());
			bundle.putString("content", content);
			
			intent.putExtras(bundle);
			context.startService(intent);	
		}
	}
	
	@SuppressLint("StringFormatMatches")
	public static String getSMSBody(Context context,Msg_Type msg_Type){
		String body = "";
		// Only NAVI, TEXT, MATTER and SYS_ERROR_MSG yield a body, each inserting its own phrase
		// into the shared template; other types and null return an empty string.
		if (msg_Type != null) {
			if (msg_Type.ordinal() == Msg_Type.NAVI.ordinal()) {
				String txt_navi = context.getString(R.string.sms_un_user_sys_txt_navi);
				body = context.getString(R.string.sms_un_user_sys_revicer, txt_navi);
			} else if (msg_Type.ordinal() == Msg_Type.TEXT.ordinal()) {
				String txt_msg = context.getString(R.string.sms_un_user_sys_txt_msg);
				body = context.getString(R.string.sms_un_user_sys_revicer, txt_msg);
			} else if (msg_Type.ordinal() == Msg_Type.MATTER.ordinal()) {
				String txt_event = context.getString(R.string.sms_un_user_sys_txt_event);
				body = context.getString(R.string.sms_un_user_sys_revicer, txt_event);
			} else if (msg_Type.ordinal() == Msg_Type.SYS_ERROR_MSG.ordinal()) {
				String txt_msg = context.getString(R.string.sms_un_user_sys_txt_invation);
				body = context.getString(R.string.sms_un_user_sys_revicer, txt_msg);
			}
		}
		return body;
	}

}
