package com.drarazo.weimi.plat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.v2.ContactsMainFrg;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.SystemParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.discover.v2.DiscoverMainFrg;
import com.drarazo.weimi.matter.v2.MatterMainFrg;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.msg.v2.MsgMainFrg;
import com.nineoldandroids.view.ViewHelper;
import com.calrelor.sptas.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StartHelper;
import org.bu.android.widget.slidemenu.BuSlidingPaneLayout;

public interface WeiMiPlatMaster extends WMActyMaster {

    class TabInfo {
        private View _rootView;
        Class<?> target;
        int icon;
        int title;

        public TabInfo(int icon, int title, Class<?> target) {
            this.target = target;
            this.icon = icon;
            this.title = title;
        }
    }

    public class WeiMiPlatGo extends WMActyGo {

        public WeiMiPlatGo(final WeiMiActivity t) {
            super(t, WeiMiPlat.class);
        }

    }

    enum TabTag {

        MatterMainFrg, ContactsMainFrg, MsgMainFrg, DiscoverMainFrg;

        /**
         * Tab tags, fragment tags and valueBy all rely on toString returning the constant name.
         */
        @Override
        public String toString() {
            return name();
        }

        /**
         * Any name that is not a constant name falls back to MatterMainFrg. A null name throws on
         * equals.
         */
        public static TabTag valueBy(final String name) {
            TabTag tag = MatterMainFrg;
            if (name.equals(MatterMainFrg.name())) {
                tag = MatterMainFrg;
            } else if (name.equals(ContactsMainFrg.name())) {
                tag = ContactsMainFrg;
            } else if (name.equals(MsgMainFrg.name())) {
                tag = MsgMainFrg;
            } else if (name.equals(DiscoverMainFrg.name())) {
                tag = DiscoverMainFrg;
            }
            return tag;
        }

    }

    class WeiMiPlatLogic extends WMActyLogic<WeiMiPlatViewHolder> {

        private MessageInRefresh messageInRefresh = new MessageInRefresh();
        private WeiMiPlatListener platListener = new WeiMiPlatListenerImpl();

        public WeiMiPlatLogic(final WeiMiActivity t) {
            super(t, new WeiMiPlatViewHolder(t));
        }

        @Override
        public void onClick(final View v) {

        }

        public void openDesktop() {
            mViewHolder.openDesktop();
        }

        @Override
        public void initUI(final Bundle savedInstanceState, final Object... params) {
            mViewHolder.initUI(this, savedInstanceState, params);
            mViewHolder.initUI(savedInstanceState, params);
            // Unregistered in onDestroy. Registering it anywhere else would break that pairing.
            mActivity.registerReceiver(messageInRefresh, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
            // 启动离线推送
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mActivity.startService(StartHelper.getRunOffService(mActivity, 1331));
                    NetworkDataFetchHolder.fetchOffInfo(WeiMiApplication.getSessionId(), mActivity.cuid);
                }
            }).start();

            // This runs after the tabs are added, so setCurrentTabByTag can find the Msg tab. A
            // launch carrying a "noti" extra opens the message list.
            notiTrans();
        }

        private void notiTrans() {
            if (mActivity.getIntent() != null) {
                final Bundle bundle = mActivity.getIntent().getExtras();
                if (bundle != null && bundle.containsKey("noti")) {
                    mViewHolder.setCurrentTag(TabTag.MsgMainFrg);
                }

            }
        }

        @Override
        protected void onPause() {
            // The flag is true only while this page is between onResume and onPause.
            SystemParamHolder.setWeiMiPlatPage(false);
            super.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();
            mViewHolder.onResume();
            SystemParamHolder.setWeiMiPlatPage(true);

            onHandlerPeriod();// 更新UI，隐藏当前tab的新消息标记

            // 处理离线消息
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final String session = WeiMiApplication.getSessionId();
                    final String cuid = mActivity.cuid;
                    NetworkDataFetchHolder.fetchOffInfo(session, cuid);
                }

            }).start();

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            mActivity.unregisterReceiver(messageInRefresh);
        }

        @Override
        protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            mViewHolder.onActivityResult(requestCode, resultCode, data);
        }

        protected void onHandlerPeriod() {
            final String tag = mViewHolder.mTabHost.getCurrentTabTag();
            WeiMiLog.d(TAG, "current tab :"+tag);
            // UI隐藏当前tab的新消息标记
            mViewHolder.has_new_tvUpdate(TabTag.valueBy(tag), false);
        }

        private class MessageInRefresh extends BroadcastReceiver {
            // 消息接收器
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("messageInType")) {
                    MsgFromType fromType = MsgFromType.valueBy(bundle.getInt("messageInType"));
                    // The message badge shows only while unread history exists. Contacts and
                    // Matter events always show their badge.
                    if (fromType.isMessageTab()) {// 消息
                        mViewHolder.has_new_tvUpdate(TabTag.MsgMainFrg,
                                HistoryHolder.counterNew(mActivity.cuid) > 0);
                    } else if (fromType.isContactsTab()) {// 名片
                        mViewHolder.has_new_tvUpdate(TabTag.ContactsMainFrg, true);
                    } else if (fromType.isMatterTab()) {// 事Bar
                        mViewHolder.has_new_tvUpdate(TabTag.MatterMainFrg, true);
                    }

                    mViewHolder.hindNewOfCurrentTab();
                    // The tab the user is viewing never keeps a badge, then the current fragment
                    // refreshes.
                    onHandlerPeriod();
                    mViewHolder.onResume();
                }
            }
        }

        class WeiMiPlatListenerImpl extends WeiMiPlatListener {
            private static final long serialVersionUID = -7190490190743686147L;

            @Override
            public void openDesktop() {
                WeiMiPlatLogic.this.openDesktop();
            }
        }
    }

    class WeiMiPlatViewHolder extends WMActyViewHolder {

        /**
         * LinkedHashMap keeps insertion order, which is the tab order: Matter, Contacts, Discover,
         * Msg. This differs from the enum order. The map is static, so every initUI overwrites
         * each TabInfo._rootView with the newest activity's indicator views.
         */
        private static Map<TabTag, TabInfo> tabInfos = new LinkedHashMap<TabTag, TabInfo>();
        // 静态 创建tab 信息
        static {
            tabInfos.put(TabTag.MatterMainFrg, new TabInfo(R.drawable.v2_matter_list, R.string.v2_main_btm_matter, MatterMainFrg.class));
            tabInfos.put(TabTag.ContactsMainFrg, new TabInfo(R.drawable.v2_contact, R.string.v2_main_btm_contacts, ContactsMainFrg.class));
            tabInfos.put(TabTag.DiscoverMainFrg, new TabInfo(R.drawable.v2_discover, R.string.v2_main_btm_discover, DiscoverMainFrg.class));
            tabInfos.put(TabTag.MsgMainFrg, new TabInfo(R.drawable.v2_msg, R.string.v2_main_btm_msg, MsgMainFrg.class));
        }

        private FragmentTabHost mTabHost;

        private WeiMiPlatFrag currentFragment;

        private LayoutInflater layoutInflater;
        private BuSlidingPaneLayout mSlidingPaneLayout;

        private WeiMiPlatLogic platLogic;

        public WeiMiPlatViewHolder(final WeiMiActivity t) {
            super(t);
            layoutInflater = LayoutInflater.from(mT);
        }

        @Override
        public void onClick(View v) {

        }

        public void initUI(final Bundle savedInstanceState, final Object... params) {
            // displayMetrics must be filled before initSlidingPanelayout divides by heightPixels.
            mT.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The menu fragment is added only on a fresh start. On recreation the FragmentManager
            // restores it itself.
            if (savedInstanceState == null) {
                initSlidingFragment();
            } else {
                slidingMenuFrag = (MenuFrg) mT.getSupportFragmentManager().findFragmentById(R.id.wm_slidingpane_menu);
                main_view = mT.findViewById(R.id.wm_slidingpane_content);
            }
            initSlidingPanelayout();
        }

        MenuFrg slidingMenuFrag;
        DisplayMetrics displayMetrics = new DisplayMetrics();

        private void initSlidingFragment() {
            slidingMenuFrag = MenuFrg.newInstance(null);
            FragmentManager manager = mT.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (!slidingMenuFrag.isAdded()) {
                ft.replace(R.id.wm_slidingpane_menu, slidingMenuFrag);
            }
            ft.commit();
            // This content view is what onPanelSlide scales.
            main_view = mT.findViewById(R.id.wm_slidingpane_content);
        }

        View main_view;
        int maxMargin = 0;

        private void initSlidingPanelayout() {
            maxMargin = displayMetrics.heightPixels / 10;

            mSlidingPaneLayout = (BuSlidingPaneLayout) mT.findViewById(R.id.wm_slidingpane_layout);
            mSlidingPaneLayout.setDisplayMetrics(displayMetrics);

            // A fade colour of 0 is fully transparent, so the content is not dimmed while the menu
            // shows.
            mSlidingPaneLayout.setSliderFadeColor(0);

            mSlidingPaneLayout.closePane();

            // 滑动时缩放主界面与菜单
            mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                    View scaleView = main_view;
                    // maxMargin is a tenth of the screen height, so the content shrinks linearly
                    // to 80% when fully open. For example, with heightPixels 1920, maxMargin is
                    // 192, and at slideOffset 1 the scale is 1 - 192*1*2/1920 = 0.8.
                    float scale = 1 - (maxMargin * slideOffset * 2 / displayMetrics.heightPixels);
                    ViewHelper.setScaleX(scaleView, scale);
                    ViewHelper.setScaleY(scaleView, scale);
                    // The pivot is at the left edge and vertical centre, so the content shrinks
                    // toward the menu side and stays vertically centred.
                    ViewHelper.setPivotY(scaleView, displayMetrics.heightPixels / 2);
                    ViewHelper.setPivotX(scaleView, 0);

                    // This mirrors the content scale. The menu grows from 0.8 when closed
                    // (slideOffset 0) to 1.0 when fully open, and fades in through the alpha
                    // below.
                    scale = 1 - (1 - slideOffset) * maxMargin * 2 / displayMetrics.heightPixels;
                    // slidingMenuFrag is set in initSlidingFragment or from the restored fragment,
                    // which always happens before this listener is registered.
                    ViewHelper.setScaleX(slidingMenuFrag.getCurrentView(), scale);
                    ViewHelper.setScaleY(slidingMenuFrag.getCurrentView(), scale);
                    ViewHelper.setPivotY(slidingMenuFrag.getCurrentView(), displayMetrics.heightPixels / 2);
                    ViewHelper.setPivotX(slidingMenuFrag.getCurrentView(), 0);
                    ViewHelper.setAlpha(slidingMenuFrag.getCurrentView(), slideOffset);

                }

                @Override
                public void onPanelOpened(View panel) {
                    // Menu data is reloaded on every open, not only once.
                    slidingMenuFrag.refreshMenuData();
                }

                @Override
                public void onPanelClosed(View panel) {

                }
            });


        }

        public void openDesktop() {
            mSlidingPaneLayout.openPane();
        }

        @Override
        public void initUI(final BuMaster.BuLogic<?, ?> logic, final Bundle savedInstanceState, final Object... params) {
            this.platLogic = (WeiMiPlatLogic) logic;

            mTabHost = (FragmentTabHost) mT.findViewById(android.R.id.tabhost);
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    // Opening a tab clears its own new-message badge.
                    TabTag tag = TabTag.valueBy(tabId);
                    has_new_tvUpdate(tag, false);
                }
            });
            mTabHost.setup(mT, mT.getSupportFragmentManager(), R.id.realtabcontent);
            for (TabTag tag : tabInfos.keySet()) {
                TabInfo tabInfo = tabInfos.get(tag);
                tabInfo._rootView = getTabItemView(tabInfo);
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag.toString()).setIndicator(tabInfo._rootView);
                Bundle bundle = new Bundle();
                // The Logic's listener reaches each tab fragment as a Serializable argument, so
                // fragments can open the sliding menu.
                bundle.putSerializable("mWeiMiPlatListener", platLogic.platListener);
                has_new_tvUpdate(tag, false);
                mTabHost.addTab(tabSpec, tabInfo.target, bundle);
            }

            // Fragment tags equal the TabTag names passed to newTabSpec.
            currentFragment = (WeiMiPlatFrag) mT.getSupportFragmentManager().findFragmentByTag(TabTag.MatterMainFrg.name());
            has_new_tvUpdate(TabTag.MatterMainFrg, false);
        }

        private void hindNewOfCurrentTab() {
            has_new_tvUpdate(TabTag.valueBy(mTabHost.getCurrentTabTag()), false);
        }

        /**
         * Only a true flag notifies the current fragment. False just hides the badge. Tags missing
         * from tabInfos are ignored.
         */
        final void has_new_tvUpdate(TabTag tabTag, boolean flag) {
            if (tabInfos.containsKey(tabTag)) {
                TabInfo entity = tabInfos.get(tabTag);
                View has_new = entity._rootView.findViewById(R.id.has_new);
                if (flag) {
                    has_new.setVisibility(View.VISIBLE);

                    if (currentFragment != null) {
                        currentFragment.hasNew(flag);
                    }
                } else {
                    has_new.setVisibility(View.GONE);
                }
            }
        }

        @SuppressLint("InflateParams")
        private View getTabItemView(TabInfo tabInfo) {
            // The view is inflated without a parent, because the tab host attaches it as the
            // indicator.
            View view = layoutInflater.inflate(R.layout.v2_weimi_main_btm_itm, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            View has_new = view.findViewById(R.id.has_new);
            TextView textView = (TextView) view.findViewById(R.id.textview);
            imageView.setImageResource(tabInfo.icon);
            textView.setText(tabInfo.title);
            has_new.setVisibility(View.GONE);
            return view;
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The current tab is looked up again because the user may have switched tabs since
            // currentFragment was last set.
            currentFragment = (WeiMiPlatFrag) mT.getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        protected void onResume() {
            currentFragment = (WeiMiPlatFrag) mT.getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }

        public void setCurrentTag(TabTag tag) {
            mTabHost.setCurrentTabByTag(tag.toString());
        }

    }

}
