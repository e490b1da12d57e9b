/*
 * Tests the detail screen's map for guesthouse 3. The before-method opens the detail and waits for
 * its address. openMap taps the map button, and fix feeds a GPS location through the shadow
 * LocationManager. The checks cover the marker and map centre, the location and route buttons
 * before and after a fix, the GPS-off dialog, and the download prompt when the route app is
 * missing.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail's map: marker and address, my location, and the route through the Daum map app or its download page. */
@RunWith(RobolectricTestRunner.class)
public class GuestHouseDetailMapFragmentTest {
	private MainActivity main;
	private LocationManager locations;
	private View map;
	private NMapView mapView;

	@Before
	public void openDetail() {
		// Clearing the static instances keeps waitFor from seeing fragments left over from an
		// earlier test.
		GuestHouseDetailFragment._instance = null;
		GuestHouseDetailMapFragment._instance = null;
		main = TestSupport.startApp();
		locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		main.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, GuestHouseDetailFragment.newInstance("인사동 한옥 게스트하우스", "3")).commit();
		// The address field is filled only after the detail data arrives.
		TestSupport.waitFor("the detail", () -> GuestHouseDetailFragment._instance != null
				&& ((TextView) GuestHouseDetailFragment._instance.mView.findViewById(R.id.gh_adress)).length() > 0);
	}

	private void openMap() {
		GuestHouseDetailFragment._instance.mView.findViewById(R.id.detail_map_btn).performClick();
		// The map fragment is reached through its static _instance once it exists.
		TestSupport.waitFor("the detail map", () -> GuestHouseDetailMapFragment._instance != null);
		map = GuestHouseDetailMapFragment._instance.mView;
		mapView = (NMapView) map.findViewById(R.id.map);
	}

	private void fix(double lat, double lng) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current wall-clock and elapsed-realtime times and then
		// delivered; idling afterwards lets its listeners run.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertCenter(double lat, double lng) {
		NGeoPoint p = mapView.getMapController().getMapCenter();
		// Coordinates must match to within 1e-6 degrees.
		assertEquals(lat, p.getLatitude(), 1e-6);
		assertEquals(lng, p.getLongitude(), 1e-6);
	}

	@Test
	public void markerAddressMyLocationAndRouteInDaumMaps() {
		// Installing the route app's package, plus an activity that views the daummaps scheme,
		// makes the route intent resolvable.
		PackageInfo daum = new PackageInfo();
		daum.packageName = "net.daum.android.map";
		shadowOf(main.getPackageManager()).installPackage(daum);
		ComponentName route = new ComponentName("net.daum.android.map", "net.daum.android.map.RouteActivity");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(route);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("daummaps");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(route, filter);
		openMap();

		assertEquals("인사동 한옥 게스트하우스", ((TextView) map.findViewById(R.id.view_title)).getText().toString());
		assertEquals("서울 종로구 관훈동 12", ((TextView) map.findViewById(R.id.map_address)).getText().toString());
		// The first overlay holds the guesthouse marker at the server's coordinates.
		NMapPOIitem marker = ((NMapPOIdataOverlay) mapView.getOverlays().get(0)).getPOIdata().getPOIitem(0);
		assertEquals(37.5740, marker.getPoint().getLatitude(), 1e-6);
		assertEquals(126.9853, marker.getPoint().getLongitude(), 1e-6);
		assertCenter(37.5740, 126.9853);
		// The map opens centred on the marker, at zoom level 11.
		assertEquals(11, mapView.getMapController().getZoomLevel());

		// Without a fix neither my location nor the route can start.
		map.findViewById(R.id.btn_map_my_location).performClick();
		// Before any fix, my-location only shows a toast and the route button starts nothing.
		assertEquals("현재 위치를 찾아올 수 없습니다", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.btn_map_find_road).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		fix(37.5600, 126.9300);
		// After the fix, my-location recentres on the fix, and the guesthouse button moves the
		// centre back to the marker.
		map.findViewById(R.id.btn_map_my_location).performClick();
		assertCenter(37.5600, 126.9300);
		map.findViewById(R.id.btn_map_pension_location).performClick();
		assertCenter(37.5740, 126.9853);

		map.findViewById(R.id.btn_map_find_road).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// sp is the fix as Java prints its doubles (37.5600 becomes 37.56), ep keeps the marker's
		// four decimals, and by is empty.
		assertEquals("daummaps://route?sp=37.56,126.93&ep=37.5740,126.9853&by=", started.getDataString());
		// The route intent must resolve to the activity registered above.
		assertEquals(route, started.resolveActivity(main.getPackageManager()));

		// Its back button closes the map over the detail.
		map.findViewById(R.id.back_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The map fragment's view is gone, and the detail is back on top of backHistory.
		assertNull(GuestHouseDetailMapFragment._instance.getView());
		assertEquals(GuestHouseDetailFragment._instance, main.backHistory.get(main.backHistory.size() - 1));
	}

	@Test
	public void gpsOffDialogAndDaumMapsDownloadPrompt() {
		// With the GPS provider off, opening the map shows a dialog whose positive button opens
		// the location source settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Installed from Google Play: the prompt leads to the Play page.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.android.vending");
		openMap();

		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("현재 위치를 찾을 수 없습니다.\n GPS를 켜주세요.", shadowOf(gps).getMessage().toString());
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// Without the route app, the route button shows the download prompt, and its positive
		// button opens the market URL.
		map.findViewById(R.id.btn_map_find_road).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.download_daum_map), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=net.daum.android.map", market.getDataString());
	}
}
