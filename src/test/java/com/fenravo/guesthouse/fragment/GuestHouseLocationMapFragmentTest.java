/*
 * Robolectric tests of the area map, reached through the main screen's second tab and its map
 * button. The @Before method sets main, locations, mapView and map, and every test reads them.
 * Markers are found by type among the map view's overlays, and a marker is tapped by sending touch
 * events at its projected pixel. Location tests feed fixes through the shadow LocationManager and
 * check the location circle two ways: by counting circle overlays and by sampling the drawn
 * pixels. Reading real pixels needs native graphics mode.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.ActionBar;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;
import com.fenravo.guesthouse.map.naver.CommonNMapArroundOverlay;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The area map as the main screen's area tab opens it: markers from the server, marker -> panel -> detail, my location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestHouseLocationMapFragmentTest {
	private MainActivity main;
	private View map;
	private NMapView mapView;
	private LocationManager locations;

	@Before
	public void openAreaMap() {
		// The static instance is cleared so the wait below can only succeed on the map this test
		// opens.
		GuestHouseLocationMapFragment._instance = null;
		main = TestSupport.startApp();
		locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		((ActionBar) main.findViewById(R.id.main_action_bar)).getChildBarItem(1).performClick();
		ListView spots = (ListView) main.findViewById(R.id.main_area_list);
		// The area list gets its adapter only after the first sub-area has been picked, so the map
		// button is pressed only after that.
		TestSupport.waitFor("the first sub-area to be picked", () -> spots.getAdapter() != null);
		main.findViewById(R.id.main_area_map_btn).performClick();
		// The condition also assigns mapView as a side effect, so mapView is non-null once the
		// wait ends. The wait ends only when the first marker overlay holds at least one item.
		TestSupport.waitFor("the area map's markers", () -> GuestHouseLocationMapFragment._instance != null
				&& (mapView = (NMapView) GuestHouseLocationMapFragment._instance.mView.findViewById(R.id.map)) != null
				&& !pois().isEmpty() && pois().get(0).getPOIdata().count() > 0);
		map = GuestHouseLocationMapFragment._instance.mView;
	}

	private List<NMapPOIdataOverlay> pois() {
		// Overlays keep the map's order: index 0 is the marker overlay and index 1, once a marker
		// is tapped, the highlight.
		List<NMapPOIdataOverlay> r = new ArrayList<NMapPOIdataOverlay>();
		for (NMapOverlay o : mapView.getOverlays())
			if (o instanceof NMapPOIdataOverlay)
				r.add((NMapPOIdataOverlay) o);
		return r;
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private static void assertAt(double lat, double lng, NGeoPoint p) {
		// A tolerance of 1e-6 degrees absorbs rounding as coordinates pass through the map.
		assertEquals(lat, p.getLatitude(), 1e-6);
		assertEquals(lng, p.getLongitude(), 1e-6);
	}

	private void tap(NGeoPoint p) {
		// The projection turns the geographic point into view pixels. Down and up use the same
		// time and position, so together they form a tap rather than a drag.
		Point px = mapView.getMapProjection().toPixels(p, null);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, px.x, px.y - 4, 0));
	}

	private Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Accuracy of 5 m; the times below are set after the clock is moved on, so the fix carries
		// the current time.
		l.setAccuracy(5);
		// Updates were asked for at most once a second.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void markersFromServerAndSelectedMarkerOpensDetail() {
		// 서울 홍대/신촌 has two guesthouses; the map centres on the first the server lists.
		assertEquals("서울", text(R.id.view_title));
		// Before any tap there is exactly one marker overlay, holding both guesthouses of the
		// sub-area.
		assertEquals(1, pois().size());
		NMapPOIdataOverlay markers = pois().get(0);
		assertEquals(2, markers.getPOIdata().count());
		assertAt(37.5563, 126.9237, mapView.getMapController().getMapCenter());
		assertEquals(8, mapView.getMapController().getZoomLevel());
		// The info panel stays hidden until a marker is picked.
		assertEquals(View.GONE, map.findViewById(R.id.tv_layer).getVisibility());

		NMapPOIitem item = null;
		// Each marker's tag is a map holding its "idx". The loop finds guesthouse 2; if none
		// matches, item stays null and the tap throws.
		for (int i = 0; i < 2; i++)
			if ("2".equals(((java.util.Map<?, ?>) markers.getPOIdata().getPOIitem(i).getTag()).get("idx")))
				item = markers.getPOIdata().getPOIitem(i);
		tap(item.getPoint());

		// The panel shows the tapped guesthouse, the map moves to it and a highlight marker stands on it.
		assertEquals(View.VISIBLE, map.findViewById(R.id.tv_layer).getVisibility());
		assertEquals("신촌 숲 게스트하우스", text(R.id.tv_name));
		assertEquals("서울 서대문구 창천동 45-6", text(R.id.tv_address));
		assertAt(37.5585, 126.9368, mapView.getMapController().getMapCenter());
		// The tap adds a second overlay whose single item has no tag, which tells the highlight
		// apart from the tagged markers.
		assertEquals(2, pois().size());
		NMapPOIitem highlight = pois().get(1).getPOIdata().getPOIitem(0);
		assertNull(highlight.getTag());
		assertAt(37.5585, 126.9368, highlight.getPoint());

		map.findViewById(R.id.btn_map_detail).performClick();
		// The detail is pushed asynchronously; the arguments show it was opened for the tapped
		// guesthouse.
		TestSupport.waitFor("the detail", () -> main.backHistory.get(main.backHistory.size() - 1) instanceof GuestHouseDetailFragment);
		GuestHouseDetailFragment detail = (GuestHouseDetailFragment) main.backHistory.get(main.backHistory.size() - 1);
		assertEquals("2", detail.getArguments().getString("idx"));
		assertEquals("신촌 숲 게스트하우스", detail.getArguments().getString("name"));
	}

	@Test
	public void myLocationNeedsAFixAndLocationUpdatesMoveTheCircle() {
		// Before any fix has arrived, the button only shows a toast and does not move the map.
		map.findViewById(R.id.btn_map_my_location).performClick();
		assertEquals("현재 위치를 찾아올 수 없습니다", ShadowToast.getTextOfLatestToast());

		// The first fix adds the circle, the button then moves the map there.
		shadowOf(locations).simulateLocation(fix(37.5600, 126.9300));
		// The circle overlay is added after the fix is delivered, so the test waits for exactly
		// one circle.
		TestSupport.waitFor("the location circle", () -> countCircles() == 1);
		map.findViewById(R.id.btn_map_my_location).performClick();
		assertAt(37.5600, 126.9300, mapView.getMapController().getMapCenter());
		// Moving to the current location does not open the guesthouse panel.
		assertEquals(View.GONE, map.findViewById(R.id.tv_layer).getVisibility());

		// A later fix moves the same circle: its image is drawn at the new point, not at the old one.
		NGeoPoint old = mapView.getMapController().getMapCenter();
		shadowOf(locations).simulateLocation(fix(37.5610, 126.9320));
		// The NGeoPoint constructor takes longitude first, then latitude. The wait passes only
		// when there is still one circle and its image colour is drawn at the new point.
		TestSupport.waitFor("the moved circle", () -> countCircles() == 1 && pixelAt(new NGeoPoint(126.9320, 37.5610)) == dot());
		// The old point must no longer show the dot's colour, so the circle moved instead of being
		// copied.
		assertNotEquals(dot(), pixelAt(old));
	}

	private int countCircles() {
		// Counting, rather than only checking for presence, catches a second circle added instead
		// of the first being moved.
		int n = 0;
		for (NMapOverlay o : mapView.getOverlays())
			if (o instanceof CommonNMapArroundOverlay)
				n++;
		return n;
	}

	private int dot() {
		// Pixel (12,12) of the current-location image is taken as the dot's colour to compare
		// against the drawn map.
		return ((BitmapDrawable) main.getResources().getDrawable(R.drawable.current_location)).getBitmap().getPixel(12, 12);
	}

	private int pixelAt(NGeoPoint p) {
		// Renders the whole map view into a bitmap, which needs native graphics mode to hold real
		// pixels.
		Bitmap b = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(b));
		Point px = mapView.getMapProjection().toPixels(p, null);
		// getPixel throws if the point projects outside the view.
		return b.getPixel(px.x, px.y);
	}
}
