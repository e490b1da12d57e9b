/*
 * Shows a guesthouse on an embedded map with its address. The user can jump to their own position
 * or back to the guesthouse, and route search is handed to an external map app, with a store page
 * offered when that app is missing. Name, address and coordinates arrive as strings in the
 * arguments; init parses them into pensionPoint, starts listening for location, builds the UI and
 * map, and then draws the marker and address. drawPension depends on that order because tvAddr is
 * bound in initUI. Network and GPS fixes drive a marker around the current position, and
 * onDestroyView stops the updates and clears the overlay.
 */
package com.fenravo.guesthouse.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.drabetia.guesthouse.R;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.data.DeviceInfo;
import com.fenravo.guesthouse.map.naver.CommonNMapItem;
import com.fenravo.guesthouse.map.naver.CommonNMapSoloFragment;
import com.fenravo.guesthouse.map.naver.LocationProvider;
import com.fenravo.guesthouse.net.IHttpDataCallback;

public class GuestHouseDetailMapFragment extends CommonNMapSoloFragment
		implements IHttpDataCallback, View.OnClickListener {

	public View mView;
	public static GuestHouseDetailMapFragment _instance;
	private Button backBtn;
	private String name;
	private String address;
	/**
	 * Kept as strings and parsed again wherever a point is built or a URI is assembled.
	 */
	private String lat, lng;

	private NGeoPoint pensionPoint;
	private Button myLocationBtn, setLocationBtn, findMapBtn;
	private TextView tvAddr;
	/**
	 * Most recent fix, null until the first one arrives; it decides between adding the position
	 * marker and updating it.
	 */
	private Location myLocation;
	private LocationProvider mLocProvider;
	private LocationManager locationMng;
	private LocationListener locationListener;
	/**
	 * Package looked up to tell whether the external map app is installed, and also used to build
	 * its market page URL.
	 */
	private static final String DAUM_MAP_PACKAGE_NAME = "net.daum.android.map";
	private static final String HTTP_MARKET_URL = "http://market.android.com/";
	/**
	 * Prefix of every deep-link URI built by makeDaumUri, followed by the action name.
	 */
	private static final String DAUM_MAP_SCHEME = "daummaps://";

	public static GuestHouseDetailMapFragment newInstance(String name,
			String adress, String lat, String lng) {
		GuestHouseDetailMapFragment mf = new GuestHouseDetailMapFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("address", adress);
		args.putString("lat", lat);
		args.putString("lng", lng);
		mf.setArguments(args);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_instance = this;
		MainActivity._instance.backHistory.add(_instance);
		mView = inflater.inflate(R.layout.gh_detail_map, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_detail_map);

		init();
	}

	protected void init() {
		// Location Provider
		mLocProvider = new LocationProvider(MainActivity._instance,
				LocationProvider.LocationPriority.ALL_PROVIDER);
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		address = bundle.getString("address");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");

		try {
			// NGeoPoint takes longitude first, so lng goes before lat; if either string is not a
			// number the exception is only printed and pensionPoint stays null.
			pensionPoint = new NGeoPoint(Double.parseDouble(lng),
					Double.parseDouble(lat));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		// initMapListener and initUI must come before drawPension, which writes to tvAddr and adds
		// to the map that initUI sets up.
		initMapListener();
		initUI();

		// 펜션 그리기
		drawPension();
	}

	// 위치 리스너 초기화
	private void initMapListener() {
		// Creates a new LocationProvider that replaces the one made in init; its LocationManager
		// backs the listener registered below.
		mLocProvider = new LocationProvider(MainActivity._instance,
				LocationProvider.LocationPriority.ALL_PROVIDER);
		locationMng = mLocProvider.getLocManager();
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				// The first fix adds a current-location marker with radius 100 at the reported
				// coordinates, turned into strings by concatenating with ""; later fixes only move
				// it.
				if (myLocation == null) {
					BitmapDrawable d = (BitmapDrawable) MainActivity._instance
							.getResources().getDrawable(
									R.drawable.current_location);
					addDistanceArround(
							d.getBitmap(),
							location.getLatitude() + "",
							location.getLongitude() + "",
							100);

				} else {
					updateDistanceArround(location.getLatitude() + "",
							location.getLongitude() + "", 100);
				}
				myLocation = location;

			}
		};

		// Each enabled provider delivers updates at most once per 1000 ms and 10 m of movement;
		// when both are enabled they feed the same listener.
		if (locationMng.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationMng.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 10,
					locationListener);
		}
		if (locationMng.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationMng.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1000, 10, locationListener);
		}

	}

	private void drawPension() {
		// 펜션 엠블럼
			CommonNMapItem cItem = new CommonNMapItem.Build()
					.setIcon(
							MainActivity._instance.getResources().getDrawable(
									R.drawable.map_ic_location_grn))
					.setTitle("")
					.setPoint(Double.parseDouble(lat), Double.parseDouble(lng))
					.setData(null)
					.build();
			// The item is built from lat then lng parsed from the argument strings, with an empty
			// title and no attached data.
			addSingleItem(cItem);
		// 펜션 주소
		tvAddr.setText(address);
	}

	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(), "onResume()");
		super.onResume();
	}

	private void initUI() {
		TextView textView = (TextView) mView.findViewById(R.id.view_title);
		textView.setText(name);

		backBtn = (Button) mView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				ft.remove(_instance);
				ft.commit();
				MainActivity._instance.backHistory
						.remove(MainActivity._instance.backHistory.size() - 1);
			}
		});

		tvAddr = (TextView) mView.findViewById(R.id.map_address);
		myLocationBtn = (Button) mView.findViewById(R.id.btn_map_my_location);
		setLocationBtn = (Button) mView
				.findViewById(R.id.btn_map_pension_location);
		findMapBtn = (Button) mView.findViewById(R.id.btn_map_find_road);
		myLocationBtn.setOnClickListener(this);
		setLocationBtn.setOnClickListener(this);
		findMapBtn.setOnClickListener(this);

		// Map View Init
		MainActivity._instance.setupMapView(mMapView);

		// Map setup has to finish before the controller is used to centre the view.
		mapInit("");

		Log.d("johnnyim", MainActivity._instance.getPackageName());

		// Centres on the guesthouse point with level 11 before any location fix arrives.
		mMapController.setMapCenter(pensionPoint, 11);
		LocationManager manager = (LocationManager) MainActivity._instance
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; when it is off, a non-cancelable dialog lets the user
		// open the system location settings or close it.
		if (!manager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity._instance);
			builder.setMessage(
					"현재 위치를 찾을 수 없습니다.\n GPS를 켜주세요.")
					.setCancelable(false)
					.setPositiveButton("이동",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									Intent gpsOptionIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(gpsOptionIntent);
								}
							})
					.setNegativeButton("닫기",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches the three map buttons, all registered in initUI with this fragment as their
		// listener.
		switch (v.getId()) {
		case R.id.btn_map_find_road:
			findRoad();
			break;
		case R.id.btn_map_my_location:
			// loc[0] is used as latitude and loc[1] as longitude, so the NGeoPoint below receives
			// loc[1] first.
			String[] loc = mLocProvider.getLocationNoDefault();

			// GPS가 동작하지 않거나 최근위치, 네트워크 위치 둘다 존재하지 않는 경우
			if (loc == null || DeviceInfo.isLocationEnabled(MainActivity._instance) == false) {
				// A missing fix and disabled location both end here with a toast, and the map does
				// not move.
				Toast.makeText(MainActivity._instance, "현재 위치를 찾아올 수 없습니다",
						Toast.LENGTH_LONG).show();
				return;
			}

			mMapController.animateTo(new NGeoPoint(
					Double.parseDouble(loc[1]), Double
							.parseDouble(loc[0])));
			break;
		case R.id.btn_map_pension_location:
			mMapController.animateTo(new NGeoPoint(Double.parseDouble(lng),
					Double.parseDouble(lat)));
			break;
		}
	}

	private void findRoad() {
		// Route search needs the external app and a current fix; without the app, a dialog offers
		// to open its download page instead.
		if (existDaumMapApp()) {
			String[] loc = mLocProvider.getLocationNoDefault();

			// GPS가 동작하지 않거나 최근위치, 네트워크 위치 둘다 존재하지 않는 경우
			if (loc == null || DeviceInfo.isLocationEnabled(MainActivity._instance) == false) {
				Toast.makeText(MainActivity._instance, "현재 위치를 찾아올 수 없습니다",
						Toast.LENGTH_LONG).show();
				return;
			}
			// 출발지 설정
			// 현재 위도, 경도
			Uri uri = Uri.parse(makeDaumUri("route", loc[0], loc[1], lat, lng,
					""));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity._instance);
			builder.setMessage(R.string.download_daum_map);

			builder.setPositiveButton(R.string.download_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openDaumMpDownloadPage(MainActivity._instance);
						}
					});

			builder.setNegativeButton(R.string.download_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}

	private String makeDaumUri(String action, String sLat, String sLong,
			String aLat, String aLong, String by) {
		// 기본 URL
		String returnStr = DAUM_MAP_SCHEME + action;
		// "route" adds start, end and by; "look" and "roadView" use only the start point; "search"
		// uses by as the query; any other action yields just the scheme plus the action.
		if (action.equals("route")) {// 경로 검색
			returnStr += "?sp=" + sLat + "," + sLong + "&ep=" + aLat + ","
					+ aLong + "&by=" + by;
		} else if (action.equals("look") || action.equals("roadView")) {// 지도 모드
			returnStr += "?p=" + sLat + "," + sLong;
		} else if (action.equals("search")) { // 전화번호, 업체명으로 주위 검색
			returnStr += "?q=" + by;
		}
		return returnStr;
	}

	public boolean existDaumMapApp() {
		boolean isExist;
		PackageManager packageManager = MainActivity._instance
				.getPackageManager();

		try {

			PackageInfo packageInfo = packageManager.getPackageInfo(
					DAUM_MAP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			// getPackageInfo throws NameNotFoundException for an absent package, and that path
			// returns false.
			isExist = packageInfo != null;
		} catch (PackageManager.NameNotFoundException e) {

			isExist = false;
		}

		return isExist;

	}

	public void openDaumMpDownloadPage(Context context) {
		// When DeviceInfo reports that this app came from a particular store, the map app's page
		// on that store is opened; otherwise the market details page built from HTTP_MARKET_URL
		// and the package name is used.
		if (DeviceInfo.isInstalledFromTStore(MainActivity._instance,
				MainActivity._instance.getPackageName())) { // If referrer
															// T store

			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("http://tsto.re/0000041617")); // Daummap's
															// T-STORE_URL
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else { // Default goMarket
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(HTTP_MARKET_URL + "details?id="
							+ DAUM_MAP_PACKAGE_NAME)); // Daummap's MARKET_URL
			// FLAG_ACTIVITY_NEW_TASK allows the start even when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		RecycleUtils.recursiveRecycle(mView);
		System.gc();
		super.onDestroyView();
		// Stops provider data and this fragment's listener, so no fixes reach the marker code
		// after the view is gone.
		if (mLocProvider != null) {
			mLocProvider.removeLocationData();
			locationMng.removeUpdates(locationListener);
		}
		// Clears the single-item overlay that drawPension populated through the map base class.
		removeSinglePOIDataOverlay();
	}

	/**
	 * No requests are issued here, so both callbacks are empty.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {

	}
}
