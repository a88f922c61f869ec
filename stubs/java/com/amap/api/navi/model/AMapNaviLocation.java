// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation): a type only.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
