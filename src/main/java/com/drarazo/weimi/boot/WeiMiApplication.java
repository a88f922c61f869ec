/*
 * Process-wide state for the app. It keeps a list of open activities so they can all be finished
 * together, and it holds in-memory flags and caches as static fields. Server, session and location
 * values are read from and written to SystemParamHolder or CustomerParamHolder, and fixed settings
 * come from PropertiesHolder. onCreate stores the instance, builds a message handler for toasts,
 * forced login and notification cancelling, and starts the listener service.
 */
package com.drarazo.weimi.boot;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarazo.weimi.Login;
import com.drarazo.weimi.LoginMaster;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.PropertiesHolder;
import org.bu.android.misc.StringUtils;

public class WeiMiApplication extends Application {

    static String TAG = WeiMiApplication.class.getSimpleName();

    /**
     * Activities register here through addActivity and leave through removeActivity; exit finishes
     * every entry still in the list.
     */
    private List<Activity> activitys = new ArrayList<Activity>();

    private static WeiMiApplication application;
    /**
     * A shared Bundle that is replaced as a whole by setCmptCnt rather than merged.
     */
    private static Bundle cmptCnt = new Bundle();
    private Handler handler;

    /**
     * Holds trimmed phone-or-email strings recorded by putLoginTF and checked by inLoginTF; it is
     * kept only in memory.
     */
    public static Set<String> LOGIN_TF = new HashSet<String>();

    private static boolean matterListIsFromList = true;
    private static boolean matterListMustRefresh = false;
    private static boolean registerSuccessed = false;

    /**
     * Maps an RPLID to a display name; putRepleyNames fills it and getRepleyNames reads it.
     */
    public static HashMap<String, String> repleyNames = new HashMap<String, String>();


    public static boolean isMatterListIsFromList() {
        return matterListIsFromList;
    }


    public static void setMatterListIsFromList( boolean matterListIsFromList ) {
        WeiMiApplication.matterListIsFromList = matterListIsFromList;
    }


    public static boolean isMatterListMustRefresh() {
        return matterListMustRefresh;
    }


    public static void setMatterListMustRefresh( boolean matterListMustRefresh ) {
        WeiMiApplication.matterListMustRefresh = matterListMustRefresh;
    }

    /**
     * Returns "" when the id is empty, when it is not in the map, or when its stored name is
     * empty, so callers never get null from this method.
     */
    public static String getRepleyNames( String RPLID ) {
        String name = "";
        if ( !StringUtils.isEmpty( RPLID ) ) {
            if ( repleyNames.containsKey( RPLID ) && !StringUtils.isEmpty( repleyNames.get( RPLID ) ) ) {
                name = repleyNames.get( RPLID );
            }
        }
        return name;
    }


    /**
     * Entries with an empty id are dropped. A null or empty name is still stored, and
     * getRepleyNames later turns it into "".
     */
    public static void putRepleyNames( String RPLID , String RPNAME ) {
        if ( !StringUtils.isEmpty( RPLID ) ) {
            repleyNames.put( RPLID , RPNAME );
        }
    }


    /**
     * After the activity is removed, each remaining activity is logged by class name.
     */
    public void removeActivity( Activity activity ) {
        activitys.remove( activity );

        if ( activitys != null && activitys.size() > 0 ) {
            for ( Activity a : activitys ) {
                WeiMiLog.i( TAG , "还存活的Activity：" + a.getClass().getName() );
            }
        }
    }


    /**
     * When the list is empty the activity is added directly; otherwise it is added only if it is
     * not already there, so no activity is listed twice.
     */
    public void addActivity( Activity activity ) {
        if ( activitys != null && activitys.size() > 0 ) {
            if ( !activitys.contains( activity ) ) {
                activitys.add( activity );//把当前Activity存入到集合中
            }
        }
        else {
            activitys.add( activity );
        }
    }


    public void exit() {
        exit( true );
    }


    /**
     * Calls finish on each tracked activity but does not clear the list. When exit is true,
     * System.exit(0) then ends the whole process.
     */
    public void exit( boolean exit ) {
        if ( activitys != null && activitys.size() > 0 ) {
            for ( Activity a : activitys ) {
                WeiMiLog.i( TAG , "被杀掉的Activity：" + a.getClass().getName() );
                a.finish();
            }
        }

        if ( exit )
            System.exit( 0 );
    }


    /**
     * Never returns null: with no stored user, it returns a new blank UserInfo.
     */
    public static UserInfo getCurrentUserInfo() {
        UserInfo userInfo = UserInfoHolder.getLastUserInfo();
        userInfo = userInfo == null ? new UserInfo() : userInfo;
        return userInfo;
    }


    public static Bundle getCmptCnt() {
        return cmptCnt;
    }


    public static void setCmptCnt( Bundle cmptCnt ) {
        WeiMiApplication.cmptCnt = cmptCnt;
    }


    public static String getSessionId() {
        return SystemParamHolder.getParamValue( "sessionId" );
    }


    public static void setSessionId( String sessionId ) {
        SystemParamHolder.saveOrUpdate( "sessionId" , sessionId );
    }
    
    public static String getServerIP() {
        return SystemParamHolder.getParamValue( "server_ip" );
    }


    public static void setServerIP( String serverIP ) {
        SystemParamHolder.saveOrUpdate( "server_ip" , serverIP );
    }


    /**
     * The port is stored as text. For example, "8080" gives 8080, while an empty or unparsable
     * value such as "abc" gives 0, which networkConnected treats as no server configured.
     */
    public static int getServerPort() {
        String port = SystemParamHolder.getParamValue( "server_port" );
        if ( StringUtils.isEmpty( port ) ) {
            return 0;
        }
        // 端口无法解析时按0处理
        try {
            return Integer.valueOf( port );
        }
        catch ( Exception e ) {
            return 0;
        }
    }


    /**
     * Stores the port as its decimal text, for example 5000 becomes "5000", so getServerPort can
     * parse it back.
     */
    public static void setServerPort( int port ) {
        SystemParamHolder.saveOrUpdate( "server_port" , new StringBuilder(
                String.valueOf( port ) ).toString() );
    }


    public static String getSpAddress() {
        return PropertiesHolder.getValue( "security.guard.sp" );
    }


    public static long getNextSendTime() { // Navi发送时间间隔
        return PropertiesHolder.getLongValue( "navigation.interval" );
    }


    public static long getMessageTipTime() {// 显示消息提示
        return 2000;
    }


    public static String getBossWebURL() {
        return PropertiesHolder.getValue( "weimi.host.web.boss.url" );
    }


    public static String getNaviMarkerWebURL() {
        return PropertiesHolder.getValue( "weimi.host.navi.fixed.marker.url" );
    }


    public static String getLoadBalancingIp() {
        return PropertiesHolder.getValue( "server.host.load_balancing" );
    }


    public static int getLoadBalancingPort() {
        return PropertiesHolder.getIntValue( "server.host.pointer" );
    }


    public static String getDefaultFtpIp() {
        return PropertiesHolder.getValue( "server.host.default.ftp.ip" );
    }


    public static int getDefaultImgFtpPort() {
        return PropertiesHolder.getIntValue( "server.host.default.img.ftp.port" );
    }


    public static int getDefaultFileFtpPort() {
        return PropertiesHolder.getIntValue( "server.host.default.file.ftp.port" );
    }


    public static int getMatterIntivitsMaxSize() {
        return PropertiesHolder.getIntValue( "matter.inviter.limited.size" );
    }


    public static int getMatterTitbitsMaxPicSize() {
        return PropertiesHolder.getIntValue( "matter.titbits.pic.limit.size" );
    }


    /**
     * Returns the instance assigned in onCreate. If it is called before onCreate has run, a plain
     * new instance is created and kept in the static field.
     */
    public static WeiMiApplication getApplication() {
        if ( application == null ) {
            application = new WeiMiApplication();
        }
        return application;
    }


    public static String getAviarySecret() {
        return PropertiesHolder.getValue( "com.aviary.android.secret" );
    }


    public static String getMatterTemplateBoss() {
        return PropertiesHolder.getValue( "weimi.host.matter.template.boss.url" );
    }


    /**
     * Appends key to the template base URL. String.valueOf turns a missing base value into the
     * text "null".
     */
    public static String getMatterTemplateBossFormat( String key ) {
        return new StringBuilder( String.valueOf( getMatterTemplateBoss() ) ).append( key ).toString();
    }


    /**
     * Both inLoginTF and putLoginTF trim their input, so "  abc " and "abc" count as the same
     * entry.
     */
    public static boolean inLoginTF( String telOrEmail ) {
        return LOGIN_TF.contains( telOrEmail.trim() );
    }


    public static void putLoginTF( String telOrEmail ) { // 添加验证记录
        LOGIN_TF.add( telOrEmail.trim() );
    }


    public Handler getHandler() {
        return handler;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Handles three message codes. 1280 shows msg.obj as a toast, 11223065 opens the login
        // screen in forced mode using the message's data, and 1281 cancels the notification whose
        // id is in arg1.
        handler = new Handler( new Handler.Callback() {

            @Override
            public boolean handleMessage( Message msg ) {
                if ( msg.what == 1280 ) {
                    if ( msg.obj != null ) {
                        WeiMiToast.show( msg.obj.toString() );
                    }
                }
                else 
                	if ( msg.what == 11223065 ) {// 强制跳转到登录页
                    Bundle data = msg.getData();
                    data.putBoolean( LoginMaster.EXTRA_FORCED , true );
                    data.putBoolean( LoginMaster.EXTRA_BACK , false );
                    Intent intent = new Intent( application , Login.class );
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity; CLEAR_TOP clears any activities above
                    // an existing login screen.
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK );
                    intent.putExtras( data );
                    application.startActivity( intent );
                }
                else 
                	if (msg.what == 1281) {
                	int notiId = msg.arg1;
                	NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                	nMgr.cancel(notiId);
				}
                // Returning false tells Handler that the message was not fully handled, so
                // Handler's own handleMessage still runs after this callback.
                return false;
            }
        } );
        
        
        
        // application must be set before initNetWorkService, because that method builds its Intent
        // from the static field; the handler's login branch uses it too.
        application = this;
        ImageLoaderHolder.init( getApplicationContext() );
        CrashHolder.getInstance().init(getApplicationContext());
        
        initNetWorkService();
    }

    private void initNetWorkService(){
        // Starts the listener service with the LISTENER flag; the service registers its phone and
        // network listeners when it is created.
        Intent intent = new Intent( application , WeiMiListenserService.class );
        Bundle bundle = new Bundle();
        bundle.putInt( WeiMiListenserMaster.WeiMiExtras.REQ_FLAG,
                WeiMiListenserMaster.WeiMiRequestFlags.LISTENER.ordinal() );
        intent.putExtras( bundle );
        startService( intent );
    }
    
    @Override
    public void onTerminate() {
        // Clears the stored session id so that a later read of getSessionId does not return the
        // old session.
        setSessionId( null );// 重置SessionId
        super.onTerminate();
    }


    /**
     * The address is stored per user id; with no logged-in user, the blank UserInfo from
     * getCurrentUserInfo supplies the id.
     */
    public static String getMyLocationAddress() {
        return CustomerParamHolder.getParamValue( "my_location_address" ,
                getCurrentUserInfo().getId() );
    }


    public static void setMyLocationAddress( String myLocationAddress ) {
        CustomerParamHolder.saveOrUpdate( "my_location_address" ,
                myLocationAddress , getCurrentUserInfo().getId() );
    }


    public static boolean isRegisterSuccessed() {
        return registerSuccessed;
    }


    public static void setRegisterSuccessed( boolean registerSuccessed ) {
        WeiMiApplication.registerSuccessed = registerSuccessed;
    }

}
