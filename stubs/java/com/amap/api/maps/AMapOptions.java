// Stand-in for the AMap SDK (com.amap.api.maps.AMapOptions): options for a MapView built in code.
package com.amap.api.maps;

public class AMapOptions {
}
