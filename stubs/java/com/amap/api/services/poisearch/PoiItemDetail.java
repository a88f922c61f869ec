// Stand-in for the AMap SDK (com.amap.api.services.poisearch.PoiItemDetail): a type only.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
