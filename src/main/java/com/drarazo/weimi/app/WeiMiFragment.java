/*
 * Fragment base that loads the current user into cuid, currentUserInfo and creator when
 * constructed. Once initWeiMiBar runs, it wires the action bar, a loading overlay and a periodic
 * network check. A Timer posts NET_WORK_ERROR to a Handler, which marks the bar as having or
 * lacking a network and then calls the onHandlerPeriod hook. The bar methods fall back to the host
 * WeiMiActivity when the layout has no action bar. showLoading(), dismissLoading and isLoading
 * need initWeiMiBar to have run first, because loadingLogic is null until then.
 */
package com.drarazo.weimi.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.acty.BuFragment;
import org.bu.android.misc.SystemStatusHelper;

@SuppressLint("ValidFragment")
public class WeiMiFragment extends BuFragment implements IWeiMiActivity,LoadingMaster,LoadingMaster.LoadingListener {

    protected WeiMiActionBar wmActionBar = null;
    public String cuid = "";
    public UserInfo currentUserInfo;
    public PersonInfo creator = new PersonInfo();

    public static void getInstance(){
        
    }
    
    public WeiMiFragment(){
        resetUserInfo();
    }
    
    /**
     * WeiMiApplication must already hold a current user when any fragment is constructed, because
     * getId and creator are called on it directly.
     */
    public void resetUserInfo() {
        currentUserInfo = WeiMiApplication.getCurrentUserInfo();
        cuid = currentUserInfo.getId();
        creator = currentUserInfo.creator();
    }



    public void initWeiMiBar(Bundle savedInstanceState, View rootView) {
        initWeiMiBar(savedInstanceState, rootView, true);
    }

    public void hasNew(boolean hasNew) {
    }

    public void initWeiMiBar(Bundle savedInstanceState, View rootView, boolean isShowLastTime) {
        wmActionBar = (WeiMiActionBar) rootView.findViewById(R.id.actionbar);
        // A new Timer is created on every call, but ticks are scheduled only when isShowLastTime
        // is true. onDestroy cancels only the Timer held in this field.
        netWorkTimer = new Timer();
        if(isShowLastTime){
            initNetWorkView(wmActionBar);
        }
        if (wmActionBar != null) 
            initWeiMiBar(wmActionBar);
        // The handler binds to the calling thread's looper. Calling initWeiMiBar on the UI thread
        // therefore brings Timer-thread ticks back to the thread that may touch bar views.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case NET_WORK_ERROR:
                    if (wmActionBar != null) {
                        if (SystemStatusHelper.isNetworkAvailable()) {
                            wmActionBar.hasNetwork();
                        } else {
                            wmActionBar.noNetwork();
                        }
                    }
                    onHandlerPeriod();
                    break;
                default:
                    break;
                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
        loadingLogic = new LoadingMaster.LoadingLogic(getActivity());
        loadingLogic.initUI(savedInstanceState);
    }

    /**
     * Called on each network tick after the bar update, every 7s; subclasses override it for
     * periodic work.
     */
    protected void onHandlerPeriod() {
        
    };
    
    public WeiMiActivity getWMActivity() {
        return ((WeiMiActivity) getActivity());
    }

    public Looper getMainLooper() {
        return getActivity().getMainLooper();
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
        setMenuAction(actionBar);
    }

    public void setMenuAction(WeiMiActionBar actionBar) {
        setMenuAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

            @Override
            public void callback(Activity mActivity) {
                // Back pops the fragment back stack instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }

        });
    }

    public void setMenuAction(WeiMiActionBar actionBar, WeiMiActivityHolder.OnOptionListener backListener) {
        actionBar.setHomeAction(WeiMiActivityHolder.getBackAction(getActivity(), backListener));
    }

    public void setOptionAction(WeiMiActionBar actionBar, WeiMiActivityHolder.OnOptionListener optionListener) {
        actionBar.addAction(WeiMiActivityHolder.getSendAction(getActivity(), optionListener));
    }

    private void initNetWorkView(WeiMiActionBar actionBar) {
            if (netWorkTimer != null) {
                // periodic network status check: first after 2s, then every 7s
                netWorkTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Guards the ticks against a null handler, since the task is scheduled
                        // before mHandler is assigned in initWeiMiBar.
                        if(mHandler!=null)
                           mHandler.sendEmptyMessage(NET_WORK_ERROR);
                    }
                }, 2 * 1000, 7 * 1000);
            }
    };

    private Handler mHandler;

    private Timer netWorkTimer = null;

    private LoadingMaster.LoadingLogic loadingLogic;

    private final int NET_WORK_ERROR = 2449;

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showLoading(int msgId) {

    }

    @Override
    public void showLoading() {
        loadingLogic.showLoading();
    }

    @Override
    public void dismissLoading() {
        loadingLogic.dismissLoading();
    }

    @Override
    public boolean isLoading() {
        return loadingLogic.isLoading();
    }

    @Override
    public void showError(String msg) {
        
    }

    @Override
    public void showError(int msgId) {
        
    }
    
    @Override
    public void wmBarLoading() {
        // Without an action bar in this fragment's layout, the host activity's bar is used when an
        // activity is attached.
        if(wmActionBar!=null)
            wmActionBar.showLoading();
        else if(getWMActivity()!=null)
            getWMActivity().wmBarLoading();
    }

    @Override
    public void wmBarDisloading() {
        if(wmActionBar!=null)
            wmActionBar.dismissLoading();
        else if(getWMActivity()!=null)
            getWMActivity().wmBarDisloading();
    }

    @Override
    public void wmBarTitle(CharSequence title) {
        if(wmActionBar!=null)
            wmActionBar.setTitle(title);
        else if(getWMActivity()!=null)
            getWMActivity().wmBarTitle(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks; without this, the Timer thread would keep posting to a
        // destroyed fragment's handler.
        if (netWorkTimer != null) { 
            netWorkTimer.cancel();
        }
        System.gc();
    }
}
