/*
 * Shows routes from the user's current location to a destination passed in the launching intent,
 * with three action-bar buttons that pick driving, bus or walking. The activity holds no map or
 * route state of its own: every button press and lifecycle callback is handed to one
 * AMapRouteResultLogic, which does the search and drawing.
 */
package com.drarazo.weimi.navi;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class AMapRouteResult extends WeiMiActivity implements AMapRouteResultMaster {

    /**
     * The one logic object for this screen; it is created in onCreate, so the actions and
     * lifecycle forwards below assume onCreate has already run.
     */
    private AMapRouteResultLogic baiduRouteResultLogic ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWeiMiBar(savedInstanceState, R.layout.wm_map_navi);   
        // initUI looks up R.id.actionbar and R.id.make_sure_btn among the activity's views, so it
        // runs after initWeiMiBar has been given the layout.
        baiduRouteResultLogic = new AMapRouteResultLogic(this, true) ;
        baiduRouteResultLogic.initUI(savedInstanceState) ;
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
        actionBar.setTitle("我的位置");
        // The order here matters: searchButtonProcess highlights getAction(0), (1) and (2) as
        // driving, bus and walking.
        actionBar.addAction(new DriverAction()) ;
        actionBar.addAction(new BusAction()) ;
        actionBar.addAction(new WalkAction()) ;
        setActionBarHomeAction(actionBar);
    }
    
    /**
     * 发起路线规划搜索
     */
    private class DriverAction extends WeiMiActionBar.AbstractAction {
        
        public DriverAction() {
            super(R.drawable.icon_nav_car);
        }

        @Override
        public void performAction(View view) {
            baiduRouteResultLogic.searchButtonProcess(RouteType.DRIVER) ;
        }
    }
    
    /**
     * Each action only passes on its route type; searchButtonProcess then chooses the query, the
     * highlighted button and whether the confirm button is shown.
     */
    private class BusAction extends WeiMiActionBar.AbstractAction {
        
        public BusAction() {
            super(R.drawable.icon_nav_bus);
        }

        @Override
        public void performAction(View view) {
            baiduRouteResultLogic.searchButtonProcess(RouteType.BUS) ;
        }
    }
    
    private class WalkAction extends WeiMiActionBar.AbstractAction {
        
        public WalkAction() {
            super(R.drawable.icon_nav_foot);
        }

        @Override
        public void performAction(View view) {
            baiduRouteResultLogic.searchButtonProcess(RouteType.WALKING) ;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The logic passes these lifecycle calls on to its location logic.
        baiduRouteResultLogic.onPause() ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        baiduRouteResultLogic.onResume() ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baiduRouteResultLogic.onDestroy() ;
    }

    protected void onActySaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is passed through so the location logic can save and restore its own state.
        baiduRouteResultLogic.onSaveInstanceState(outState);
    }

    protected void onActyRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        baiduRouteResultLogic.onRestoreInstanceState(savedInstanceState) ;
    }
    
}
