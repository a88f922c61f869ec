/*
 * Opens the map screen with a stored user and a set fix, and checks that the map camera ends on
 * that fix.
 */
package com.drarazo.weimi.location;

import static org.junit.Assert.assertEquals;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.widget.WeiMiMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

	/** The map screen opens on the device's fix. */
	@Test
	public void mapFollowsTheFix() {
		// The fix is set before the screen is built, because the screen reads it as it opens.
		Geo.user("90001");
		LocationManagerProxy.setFix(31.2304, 121.4737, "上海市", "021");
		MyLocation acty = Robolectric.buildActivity(MyLocation.class).setup().get();
		StartTest.run(300);
		LatLng target = ((WeiMiMapView) acty.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
		assertEquals(31.2304, target.latitude, 1e-4);
		assertEquals(121.4737, target.longitude, 1e-4);
	}
}
