/*
 * Lets the user navigate to the owner of a phone number, and then shows routes to that person. The
 * number is typed on an in-app keypad or picked from contacts, and is handed to
 * FetchLocationHolder to request navigation. A broadcast receiver registered in initUI waits for
 * NAVI_FIX timeline entries. When an entry carries usable coordinates, it sets them as the route
 * end point on the shared AMapRouteResultLogic and starts a driving search. Drive, bus and walk
 * actions on the action bar then re-run the search in other modes. Lifecycle callbacks are
 * forwarded to the route logic, and onDestroy unregisters the receiver that initUI registered, so
 * initUI must run first.
 */
package com.drarazo.weimi.navi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.V2SelectPhone;
import com.drarazo.weimi.location.FetchLocationHolder;
import com.drarazo.weimi.location.IUIMyLocation;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.drarazo.weimi.widget.key.NaviKeyboardUtil;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface NumberNavigaionMaster {

    /**
     * Views filled in during initUI; mMapView comes from the route logic rather than from the
     * layout.
     */
    class NumberNavigaionViewHolder {
        WeiMiActionBar miActionBar;
        ImageButton contacts_btn;
        Button navi_btn;

        WeiMiMapView mMapView;
        WeiMiSearchView searchView;
    }

    /**
     * Screen logic that joins number entry, the incoming navigation broadcasts and the route
     * display held in baiduRouteResultLogic.
     */
    class NumberNavigaionLogic extends UILogic<WeiMiActivity, NumberNavigaionViewHolder> implements IUI, IUIMyLocation, AMapRouteResultMaster {

        public NumberNavigaionLogic(WeiMiActivity t) {
            super(t, new NumberNavigaionViewHolder());
        }

        /**
         * Receiver whose listener is only called for NAVI_FIX broadcasts; it is registered in
         * register() and unregistered in onDestroy.
         */
        private NaviMessageReceiver naviMessageReceiver = new NaviMessageReceiver(new NaviMessageListenser() {

            @Override
            public void onResult(boolean isSend, final TimeLineInfo timeLineInfo, final int timeLineType) {
                String lat = timeLineInfo.getLatitude();
                String lng = timeLineInfo.getLongitude();

                // Entries with missing or zero coordinates are dropped silently, so no route
                // search or overlay change happens for them.
                if (candoNavi(lat, lng)) {

                    // The end-point update and the search are posted to handler and run on that
                    // handler's looper, not inside the receiver callback.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            baiduRouteResultLogic.intEndPoints(ReqAMapRouteResult.getExtrats(timeLineInfo, timeLineType));
                            searchButtonProcess(RouteType.DRIVER);
                        }
                    });

                }

            }
        });

        /**
         * Owns the map, overlays and route searches; every lifecycle call and route request in
         * this class is delegated to it.
         */
        AMapRouteResultLogic baiduRouteResultLogic = new AMapRouteResultLogic(mActivity, false);

        /**
         * The callback consumes no messages; the handler is only used for post().
         */
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        @Override
        public void onClick(View v) {
            // Request code 0x105 must match the check in onActivityResult, which reads the chosen
            // number from that result.
            if (v.getId() == mViewHolder.contacts_btn.getId()) {
                StartHelper.start4ResultActivity(mActivity, V2SelectPhone.class, 0x105);
            } else if (v.getId() == mViewHolder.navi_btn.getId()) {
                // An empty search field sends nothing, so the button does nothing until a number
                // is entered.
                if (!StringUtils.isEmpty(mViewHolder.searchView.getText().toString())) {
                    sendNaiv(mViewHolder.searchView.getText().toString());
                }

            }

        }

        /**
         * Hides the soft keyboard before starting the request; false is passed as the second
         * argument of toPhoneNavigation.
         */
        private void sendNaiv(String number) {
            KeyboardUtil.hideSoftKeyBoard(mActivity);
            new FetchLocationHolder(mActivity).toPhoneNaivagtion(number, false);
        }

        @Override
        public void initUI(Bundle savedInstanceState, Object... params) {
            baiduRouteResultLogic.initUI(savedInstanceState, params);
            mViewHolder.mMapView = baiduRouteResultLogic.getMapView();

            mViewHolder.miActionBar = (WeiMiActionBar) mActivity.findViewById(R.id.actionbar);

            mViewHolder.searchView = (WeiMiSearchView) mActivity.findViewById(R.id.search_view);
            mViewHolder.searchView.setHintText("输入电话号码");
            mViewHolder.searchView.setLeftDrawable(R.drawable.translate1x1);
            // TYPE_NULL stops the system keyboard from opening, so input comes only from the
            // NaviKeyboardUtil keypad shown in onTouch.
            mViewHolder.searchView.setInputType(android.text.InputType.TYPE_NULL);
            mViewHolder.searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {

                @Override
                public void afterTextChanged(Editable s) {

                    // The button label follows the number type: a mobile number gets one label, a
                    // fixed-line number another, and anything else, including empty text, gets a
                    // blank label.
                    if (s != null && s.length() > 0) {

                        if (RegExpValidator.isHandlerPhone(s.toString())) {
                            mViewHolder.navi_btn.setText("发送");
                        } else if (RegExpValidator.isFixedPhone(s.toString())) {
                            mViewHolder.navi_btn.setText("获取");
                        } else {
                            mViewHolder.navi_btn.setText("");
                        }

                    } else {
                        mViewHolder.navi_btn.setText("");
                    }

                    // Every edit clears the action bar and route overlays, so a route for an
                    // earlier number never stays on screen.
                    clears();
                }

                @Override
                public void onTouch(View v, MotionEvent event) {
                    // keyboardUtil is created just below, after this listener is attached; touches
                    // only arrive once initUI has finished, so it is set by then.
                    keyboardUtil.showKeyboard(mActivity.findViewById(R.id.root));
                }

            });
            // The keypad writes into the search view's filter edit, which triggers
            // afterTextChanged above.
            keyboardUtil = new NaviKeyboardUtil(mActivity, mViewHolder.searchView.getFilterEdit());
            mViewHolder.contacts_btn = (ImageButton) mActivity.findViewById(R.id.contacts_btn);
            mViewHolder.navi_btn = (Button) mActivity.findViewById(R.id.navi_btn);

            mViewHolder.contacts_btn.setOnClickListener(this);
            mViewHolder.navi_btn.setOnClickListener(this);

            // Registration here is paired with unregisterReceiver in onDestroy.
            register();
        }

        /**
         * Emptying the action bar brings its action count to 0, so the next searchButtonProcess
         * rebuilds the three mode actions.
         */
        final void clears() {
            mViewHolder.miActionBar.removeAllActions();
            baiduRouteResultLogic.clearOverlays();
        }

        protected void searchButtonProcess(RouteType routeType) {
            // The three mode actions are added only when the count is not exactly 3, so repeated
            // searches do not stack duplicate actions.
            if (mViewHolder.miActionBar.getActionCount() != 3) {
                mViewHolder.miActionBar.removeAllActions();
                mViewHolder.miActionBar.addAction(new DriverAction());
                mViewHolder.miActionBar.addAction(new BusAction());
                mViewHolder.miActionBar.addAction(new WalkAction());
            }

            baiduRouteResultLogic.searchButtonProcess(routeType);
        }

        @Override
        public void onPause() {
            baiduRouteResultLogic.onPause();
        }

        @Override
        public void onResume() {
            baiduRouteResultLogic.onResume();
        }

        @Override
        public void onDestroy() {
            // Unregistering a receiver that was never registered throws, so onDestroy relies on
            // initUI having run.
            mActivity.unregisterReceiver(naviMessageReceiver);
            baiduRouteResultLogic.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            baiduRouteResultLogic.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            baiduRouteResultLogic.onRestoreInstanceState(savedInstanceState);
        }

        private void register() {
            IntentFilter filter = new IntentFilter("com.drarazo.weimi.new.message.in.process");
            // From Android 13 on, a runtime-registered receiver must declare whether it is
            // exported; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(naviMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(naviMessageReceiver, filter);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful result from the contact picker is handled; its "number" extra
            // fills the search field and is sent straight away.
            if (requestCode == 0x105 && resultCode == Activity.RESULT_OK) {
                mViewHolder.searchView.setText(data.getStringExtra("number"));
                sendNaiv(data.getStringExtra("number"));
            }
        }

        /**
         * Rejects an empty latitude or longitude, a latitude of "0.0" or "0", and a longitude of
         * "0"; for example "31.2"/"121.4" passes, while "0"/"121.4" fails.
         */
        final boolean candoNavi(String lat, String lng) {
            return !StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lng) && !"0.0".equals(lat) && !"0".equals(lat)
                    && !"0".equals(lng);
        }

        /**
         * Custom number keypad bound to the search field, created in initUI.
         */
        NaviKeyboardUtil keyboardUtil;

        private class DriverAction extends WeiMiActionBar.AbstractAction {

            public DriverAction() {
                super(R.drawable.icon_nav_car);
            }

            @Override
            public void performAction(View view) {
                searchButtonProcess(RouteType.DRIVER);
            }
        }

        private class BusAction extends WeiMiActionBar.AbstractAction {
            public BusAction() {
                super(R.drawable.icon_nav_bus);
            }

            @Override
            public void performAction(View view) {
                searchButtonProcess(RouteType.BUS);
            }
        }

        private class WalkAction extends WeiMiActionBar.AbstractAction {
            public WalkAction() {
                super(R.drawable.icon_nav_foot);
            }

            @Override
            public void performAction(View view) {
                searchButtonProcess(RouteType.WALKING);
            }
        }

    }

    /**
     * Callback for NAVI_FIX timeline entries received by NaviMessageReceiver.
     */
    interface NaviMessageListenser {

        public void onResult(boolean isSend, TimeLineInfo timeLineInfo, int timeLineType);
    }

    /**
     * Broadcast receiver that takes the timeline entry and its type out of the intent extras and
     * passes only NAVI_FIX entries on.
     */
    class NaviMessageReceiver extends BroadcastReceiver {

        private NaviMessageListenser naviMessageListenser;

        public NaviMessageReceiver(NaviMessageListenser naviMessageListenser) {
            this.naviMessageListenser = naviMessageListenser;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // A missing "timeLineType" extra defaults to -1, which fails the NAVI_FIX
                // comparison below.
                TimeLineInfo timeLineInfo = (TimeLineInfo) bundle.getSerializable("timeline");
                int timeLineType = bundle.getInt("timeLineType", -1);

                // isSend is always passed as false from here.
                if (timeLineType == TimeLineInfoMaster.TimeLineType.NAVI_FIX.getIndex()) {
                    naviMessageListenser.onResult(false, timeLineInfo, timeLineType);
                }

            }

        }
    }

}
