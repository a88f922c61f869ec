// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviInfo): a type only.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
