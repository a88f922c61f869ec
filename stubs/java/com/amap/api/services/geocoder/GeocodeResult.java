// Stand-in for the AMap SDK (com.amap.api.services.geocoder.GeocodeResult): a type only.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
