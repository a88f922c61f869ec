/*
 * Three logout paths, each of which clears all notices first and ends by exiting the application.
 * Active logout stops the UDP connection, logs the user out, cancels the heartbeat and starts the
 * StartHelper desk intent before exiting. Forced logout does the same teardown without stopping
 * UDP. It then raises a notification and posts a handler message carrying the reason. The
 * back-press path clears the current phone and the platform-page flag instead of logging the user
 * out.
 */
package com.drarazo.weimi.misc;

import android.os.Bundle;
import android.os.Message;

import com.drarazo.weimi.Login;
import com.drarazo.weimi.LoginMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;
import com.drarazo.weimi.msg.v2.NoticeHolder;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;

import org.bu.android.misc.StartHelper;

public class LogoutHolder {
    /**
     * 主动注销
     */
    public static void logout4Active() {
        NoticeHolder.clearAllNotices();
        UdpNetworkCommUtils.stopconnect();
        UserInfoHolder.logout();
        HeartBeatMaster.HeatBeatLogic.cancel();
        WeiMiApplication.getApplication().startActivity(StartHelper.getToDeskIntent());
        WeiMiApplication.getApplication().exit();
    }

    /**
     * 被动注销
     */
    public static void logout4Force() {
        NoticeHolder.clearAllNotices();
        UserInfoHolder.logout();
        HeartBeatMaster.HeatBeatLogic.cancel();

        Class<Login> toClass = Login.class;
        String tickerText = "下线通知";
        String contentTitle = WeiMiApplication.getApplication().getString(R.string.login_error_force_logout);

        // The notification points at Login and uses the same localized text that is sent in the
        // handler message.
        NoticeHolder.createNotification(toClass, tickerText, contentTitle, 0, "");

        Message msg = new Message();
        // The application handler must recognise this what code; the reason text travels in the
        // bundle under LoginMaster.EXTRA_MESSAGE.
        msg.what = 11223065;
        Bundle msBundle = new Bundle();
        msBundle.putString(LoginMaster.EXTRA_MESSAGE, contentTitle);
        msg.setData(msBundle);
        WeiMiApplication.getApplication().getHandler().sendMessage(msg);
        // The process stays, so the posted message can open Login.
        WeiMiApplication.getApplication().exit(false);
    }

    /**
     * 注销1:返回键
     */
    public static void logout4BackPresss() {
        NoticeHolder.clearAllNotices();
        SystemParamHolder.clearCurrentPhone();
        SystemParamHolder.setWeiMiPlatPage(false);
        WeiMiApplication.getApplication().exit();
    }
}
