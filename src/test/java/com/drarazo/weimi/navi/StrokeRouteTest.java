/*
 * Opens the itinerary screen with a one-day plan of two places and checks that the map is centred
 * between them. The plan goes in as JSON through the extras built by StrokeCreator.getExtras. The
 * camera is read only after a wait long enough for the map to frame the route.
 */
package com.drarazo.weimi.navi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.location.Geo;
import com.drarazo.weimi.matter.act.stroke.Stroke;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.widget.WeiMiMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrokeRouteTest {

	/** A browsed itinerary shows its places joined on the map, framed together. */
	@Test
	public void itineraryMapFramesTheRoute() {
		Geo.user("90051");
		// One day with two stops, at (30.20, 120.10) and at (30.30, 120.20).
		String json = "{\"DAYS\":[{\"DID\":0,\"ROWS\":["
				+ "{\"RCITY\":\"杭州\",\"RLAT\":30.20,\"RLNG\":120.10,\"RTP\":0,\"RADDR\":\"西湖\",\"RTM\":\"09:00\"},"
				+ "{\"RCITY\":\"杭州\",\"RLAT\":30.30,\"RLNG\":120.20,\"RTP\":0,\"RADDR\":\"灵隐\",\"RTM\":\"14:00\"}]}]}";
		Intent intent = new Intent().putExtras(StrokeMaster.StrokeCreator.getExtras(System.currentTimeMillis(), false,
				StrokeMaster.StrokeModel.HUAXUE_EDIT.index, json));
		Stroke acty = Robolectric.buildActivity(Stroke.class, intent).setup().get();
		StartTest.run(1800);
		LatLng target = ((WeiMiMapView) acty.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
		// Midpoint of the two stops: (30.20+30.30)/2 = 30.25 and (120.10+120.20)/2 = 120.15.
		assertEquals(30.25, target.latitude, 1e-3);
		assertEquals(120.15, target.longitude, 1e-3);
	}
}
