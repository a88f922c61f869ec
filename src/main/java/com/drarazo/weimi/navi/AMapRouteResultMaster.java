/*
 * Groups the types behind the route screen: the logic, its view holder, the route and
 * driving-strategy enums, and a launcher. ReqAMapRouteResult puts "lat" and "lng" (and sometimes
 * "uid", "nickName" and "timeLineType") into intent extras and starts AMapRouteResult. The logic
 * reads those extras as the destination, marks it and starts locating the user. Choosing a route
 * type sends an asynchronous AMap RouteSearch query from the current location to that destination,
 * and its listener hides the loading indicator and hands the result to the overlay classes. For
 * driving, the confirm button offers a strategy menu and starts AMapRealTimeNavi with the start
 * point, end point and strategy code.
 */
package com.drarazo.weimi.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.location.AMapUtil;
import com.drarazo.weimi.location.MyLocationMaster;
import com.drarazo.weimi.location.PopupOverlay;
import com.drarazo.weimi.location.WeiMiPoint;
import com.drarazo.weimi.navi.rt.AMapRealTimeNavi;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.TimeLineInfoMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.widget.WeiMiMapView;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuAdapter;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface AMapRouteResultMaster {
    
    /**
     * searchButtonProcess compares these by ordinal to choose the query and which action-bar
     * button is highlighted.
     */
    enum RouteType { DRIVER, BUS, WALKING }

    /**
     * Holds the destination, the route search and the location logic that owns the map; initUI
     * must run before searchButtonProcess or onClick, because both use views it looks up.
     */
    class AMapRouteResultLogic extends UILogic<WeiMiActivity, AMapRouteResultViewHolder> implements MyLocationMaster, IUI {

        /**
         * Stays at (0, 0) unless the launching intent has extras or intEndPoints is called, so
         * without extras the marker and route target sit at (0, 0).
         */
        LatLng endGeoPoint = new LatLng(0, 0);
        /**
         * Only read and written through getCity and setCity; the bus query takes its city from
         * myLocationLogic instead.
         */
        private String city = "" ;
        private RouteSearch routeSearch ;
        /**
         * The launching intent's extras; toEditMark reads "nickName", "phone", "lat", "lng" and
         * "addr" from it, getting null for a missing string and 0.0 for a missing double.
         */
        private Bundle bundle = new Bundle() ;
        TimeLineInfoMaster.TimeLineType timeLineType = TimeLineInfoMaster.TimeLineType.NULL ;
        MyLocationLogic myLocationLogic ;
        
        AMapRouteResultLogic(WeiMiActivity activity, boolean autoNavi) {
            super(activity, new AMapRouteResultViewHolder());
            myLocationLogic =  new MyLocationLogic(mActivity, true, false) ;
            routeSearch = new RouteSearch(mActivity);
            // The listener is registered once here, so every asynchronous result for the three
            // route types comes back through these callbacks.
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                
                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                   // The loading indicator shown in searchButtonProcess is hidden first; the
                   // result and rCode are passed on unchanged, so failed searches are handled by
                   // the overlay classes.
                   mActivity.wmBarDisloading() ;
                   WeiMiWalkRouteOverlay.route(mActivity, myLocationLogic ,result, rCode) ;
                }
                
                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    mActivity.wmBarDisloading() ;
                    WeiMiDrivingRouteOverlay.route(mActivity, myLocationLogic ,result, rCode) ;
                }
                
                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {
                    mActivity.wmBarDisloading() ;
                    WeiMiBusRouteOverlay.route(mActivity, myLocationLogic ,result, rCode) ;
                }
            }) ;
            
            // The menu is created here so it already exists when onClick first shows it.
            mViewHolder.realNaviMenu = new WeiMiMenu(mActivity) ;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == mViewHolder.make_sure_btn.getId()) {
                mViewHolder.realNaviMenu.show(v, StrategyMethod.getlist() , new WeiMiMenuAdapter.OnWeiMiMenuItemListener<String>() {
                    @Override
                    public void onItemClick(int position, String t) {
                        // The position maps straight onto values() because getlist lists the
                        // labels in declaration order; for example, tapping the third entry gives
                        // DrivingShortDistance.
                        StrategyMethod method = StrategyMethod.values()[position] ;
                        
                        // The current location is turned into a LatLng and then into the
                        // LatLonPoint that WeiMiPoint is built from.
                        LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(AMapUtil.convertToLatLng(myLocationLogic.getCrtLocation())) ;
                        LatLonPoint endPoint  = AMapUtil.convertToLatLonPoint(endGeoPoint) ;
                        WeiMiPoint startData = new WeiMiPoint(startPoint);
                        WeiMiPoint endData = new WeiMiPoint(endPoint);
                        
                        Intent intent = new Intent(mActivity, AMapRealTimeNavi.class) ;
                        Bundle bundle = new Bundle() ;
                        bundle.putSerializable("startData", startData);
                        bundle.putSerializable("endData", endData);
                        // The AMapNavi strategy constant is sent, not the ordinal;
                        // StrategyMethod.valueBy can turn it back into the enum.
                        bundle.putInt("method", method.index);
                        intent.putExtras(bundle);
                        StartHelper.startActivity(mActivity, intent);
                        
                        mViewHolder.realNaviMenu.dismiss();
                    }
                });
            }
        }
        
        /**
         * The destination is read from the intent before createEndMarker uses it, and mMapView is
         * taken from myLocationLogic only after that logic's initUI has run.
         */
        @Override
        public void initUI(Bundle savedInstanceState, Object... params) {
            mViewHolder.miActionBar = (WeiMiActionBar) mActivity.findViewById(R.id.actionbar) ;
            initEndPoints() ;
            myLocationLogic.initUI(savedInstanceState, params) ;
            mViewHolder.mMapView = myLocationLogic.getMapView() ;
            myLocationLogic.startLocation() ;
            createEndMarker() ;
            // The confirm button is looked up last; onClick and searchButtonProcess both use it,
            // so neither may run before initUI.
            mViewHolder.make_sure_btn =  (ImageButton) mActivity.findViewById(R.id.make_sure_btn);
            mViewHolder.make_sure_btn.setOnClickListener(this);
        }
        
        @SuppressWarnings("deprecation")
        private void createEndMarker() {
            // Places a marker at the destination, opens its info window and zooms the map to it.
            com.amap.api.maps.model.Marker marker = myLocationLogic.addMarker(endGeoPoint, null) ;
            marker.showInfoWindow() ;
            myLocationLogic.zoom(endGeoPoint) ;
        }
        
        void toEditMark() {
            FixedPhoneInfo fixInfo = new FixedPhoneInfo() ;
            fixInfo.setName(bundle.getString("nickName"));
            fixInfo.setPhone(bundle.getString("phone"));
            // The coordinates are stored as text: a lat of 39.9 becomes "39.9", and a missing key
            // becomes "0.0".
            fixInfo.setLat(new StringBuilder(String.valueOf(bundle.getDouble("lat"))).toString());
            fixInfo.setLng(new StringBuilder(String.valueOf(bundle.getDouble("lng"))).toString()) ;
            fixInfo.setAddr(bundle.getString("addr")) ;
            FixedPhoneMarkerMaster.FixedPhoneMarkerHolder.tomark(mActivity, fixInfo) ;
        }
        
        public WeiMiMapView getMapView() {
            return myLocationLogic.getMapView() ;
        }

        public void clearOverlays() {
            // Overlays are cleared only once initUI has set mMapView.
            if (mViewHolder.mMapView != null)
                myLocationLogic.clear() ;
        }

        /**
         * 发起路线规划搜索
         * 
         * @param routeType
         */
        protected void searchButtonProcess(RouteType routeType) {
            // Overlays from the previous search are removed and loading is shown until one of the
            // listener callbacks hides it.
            myLocationLogic.clear() ;
            mActivity.wmBarLoading() ;
            mActivity.getWmActionBar().setTitle("导航结果");
            
            LatLonPoint startPoint = AMapUtil.convertToLatLonPoint(AMapUtil.convertToLatLng(myLocationLogic.getCrtLocation())) ;
            LatLonPoint endPoint  = AMapUtil.convertToLatLonPoint(endGeoPoint) ;
            
            // One start and end pair is shared by all three query types.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // The three selected states follow the action order set in
            // AMapRouteResult.initWeiMiBar, so exactly one button matches the chosen route type.
            if (routeType.ordinal() == RouteType.DRIVER.ordinal()) {
                mViewHolder.miActionBar.getAction(0).setSelected(true) ;
                mViewHolder.miActionBar.getAction(1).setSelected(false) ;
                mViewHolder.miActionBar.getAction(2).setSelected(false) ;
                // This route search uses a fixed query; the strategy menu only affects the
                // real-time navigation started from onClick.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query) ;
            } else if (routeType.ordinal() == RouteType.BUS.ordinal()) {
                mViewHolder.miActionBar.getAction(0).setSelected(false) ;
                mViewHolder.miActionBar.getAction(1).setSelected(true) ;
                mViewHolder.miActionBar.getAction(2).setSelected(false) ;
                // Bus routes also need a city, taken here from the location logic.
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, myLocationLogic.getCity(), 0);
                routeSearch.calculateBusRouteAsyn(query) ;
            } else if (routeType.ordinal() == RouteType.WALKING.ordinal()) {
                mViewHolder.miActionBar.getAction(0).setSelected(false) ;
                mViewHolder.miActionBar.getAction(1).setSelected(false) ;
                mViewHolder.miActionBar.getAction(2).setSelected(true) ;
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(query) ;
            }
            
            // Only driving leads on to real-time navigation, so the confirm button is hidden for
            // bus and walking.
            if (routeType.ordinal() == RouteType.DRIVER.ordinal()) {
                mViewHolder.make_sure_btn.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.make_sure_btn.setVisibility(View.GONE);
            }
        }
        
        private void initEndPoints() {
            // With no intent or no extras, endGeoPoint, bundle and timeLineType keep their
            // defaults.
            if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
                bundle =  mActivity.getIntent().getExtras() ;
                endGeoPoint = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
                // A missing "timeLineType" key reads as 0; requestMap(double, double) and
                // requestMap(String, String) never put it.
                timeLineType = TimeLineInfoMaster.TimeLineType.get(bundle.getInt("timeLineType", 0))  ;
            }
        }

        /**
         * Sets the same three fields from a given bundle, but it does not move or redraw the
         * destination marker.
         */
        public void intEndPoints(Bundle bundle) {
            endGeoPoint = new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng"));
            this.bundle = bundle ;
            timeLineType = TimeLineInfoMaster.TimeLineType.get(bundle.getInt("timeLineType", 0))  ;
        }

        @Override
        public void onPause() {
            myLocationLogic.onPause() ;
        }

        @Override
        public void onResume() {
            myLocationLogic.onResume() ;
        }

        @Override
        public void onDestroy() {
            myLocationLogic.onDestroy() ;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            myLocationLogic.onSaveInstanceState(outState) ;
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            myLocationLogic.onRestoreInstanceState(savedInstanceState) ;
        }

        public String getCity() {
            return city ;
        }

        public void setCity(String city) {
            this.city = city ;
        }
        
    }

    /**
     * realNaviMenu is filled in the logic's constructor; the action bar, map view and confirm
     * button are filled in initUI.
     */
    class AMapRouteResultViewHolder {
        
        WeiMiActionBar miActionBar ;
        WeiMiMapView mMapView;  // 地图View
        ImageButton make_sure_btn ;
        WeiMiMenu realNaviMenu ;  // 弹出框选择
        PopupOverlay popupOverlay = null ;// 弹出覆盖物
        View popupView = null ;
    }

    /**
     * name is the menu label and index is the AMapNavi strategy constant sent to real-time
     * navigation as "method".
     */
    enum StrategyMethod {
        
        DrivingDefault("速度最快", com.amap.api.navi.AMapNavi.DrivingDefault),
        DrivingSaveMoney("避免收费", com.amap.api.navi.AMapNavi.DrivingSaveMoney),
        DrivingShortDistance("距离最短", com.amap.api.navi.AMapNavi.DrivingShortDistance),
        DrivingNoExpressways("不走高速快速路", com.amap.api.navi.AMapNavi.DrivingNoExpressways),
        DrivingFastestTime("时间最短且躲避拥堵", com.amap.api.navi.AMapNavi.DrivingFastestTime),
        DrivingAvoidCongestion("避免收费且躲避拥堵", com.amap.api.navi.AMapNavi.DrivingAvoidCongestion) ;
        
        public String name ;
        public int index ;
        
        StrategyMethod(String name, int index) {
            this.name = name  ;
            this.index = index ;
        }
        
        /**
         * Reverse lookup by strategy constant; a value that matches none gives DrivingDefault, and
         * because the checks run in declaration order, the earlier constant wins if two share a
         * value.
         */
        public static StrategyMethod valueBy(int index) {
            StrategyMethod method = DrivingDefault ;
            
            if(index == DrivingDefault.index) 
                method = DrivingDefault ;
            else if (index == DrivingSaveMoney.index)
                method = DrivingSaveMoney ;
            else if (index == DrivingShortDistance.index)
                method = DrivingShortDistance ;
            else if (index == DrivingNoExpressways.index)
                method = DrivingNoExpressways ;
            else if (index == DrivingFastestTime.index)
                method = DrivingFastestTime ;
            else if (index == DrivingAvoidCongestion.index)
                method = DrivingAvoidCongestion ;
            
            return method ;
        }
        
        @Override
        public String toString() {
            // Returns the label, which getlist uses for the menu text.
            return this.name ;
        }
        
        /**
         * The list must keep declaration order, since onItemClick indexes values() by the tapped
         * position.
         */
        static List<String> getlist() {
            List<String> rst = new ArrayList<String>() ;
            
            rst.add(DrivingDefault.toString()) ;
            rst.add(DrivingSaveMoney.toString()) ;
            rst.add(DrivingShortDistance.toString()) ;
            rst.add(DrivingNoExpressways.toString()) ;
            rst.add(DrivingFastestTime.toString()) ;
            rst.add(DrivingAvoidCongestion.toString()) ;
            
            return rst ;
        }
    }
    
    /**
     * Starts the route screen for a destination: each requestMap broadcasts a message through
     * WeiMiToast and then starts AMapRouteResult with extras that initEndPoints reads.
     */
    class ReqAMapRouteResult {

        private Context mContext;
        
        public ReqAMapRouteResult(Context context) {
            mContext = new WeakReference<Context>(context).get();
        }

        /**
         * Text coordinates are parsed with StringUtils.getDouble; "lat", "lng" and "nickName" use
         * the key names the logic later reads.
         */
        public static Bundle getExtrats(TimeLineInfo lineInfo, int timeLineType) {
            Bundle bundle = new Bundle();
            bundle.putDouble("lat", StringUtils.getDouble(lineInfo.getLatitude()));
            bundle.putDouble("lng", StringUtils.getDouble(lineInfo.getLongitude()));
            bundle.putString("uid", lineInfo.getFrid());
            bundle.putString("nickName", lineInfo.getNickName());
            bundle.putInt("timeLineType", timeLineType);
            return bundle;
        }

        public void requestMap(TimeLineInfo lineInfo, int timeLineType) {
            WeiMiToast.sendBoradCastMsg(mContext.getString(R.string.fetching_location_info),"");
            Intent intent = new Intent(mContext, AMapRouteResult.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getExtrats(lineInfo, timeLineType));
            mContext.startActivity(intent);
        }

        /**
         * Only "lat" and "lng" are sent, so the screen has no nickName and timeLineType reads as
         * 0.
         */
        public void requestMap(double lat, double lng) {
            WeiMiToast.sendBoradCastMsg(mContext.getString(R.string.fetching_location_info),"");
            Intent intent = new Intent(mContext, AMapRouteResult.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putDouble("lat", lat);
            bundle.putDouble("lng", lng);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        public void requestMap(String lat, String lng) {
            WeiMiToast.sendBoradCastMsg(mContext.getString(R.string.fetching_location_info),"");
            Intent intent = new Intent(mContext, AMapRouteResult.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putDouble("lat", StringUtils.getDouble(lat));
            bundle.putDouble("lng", StringUtils.getDouble(lng));
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }

}
