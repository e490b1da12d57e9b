/*
 * Shows the guest houses of one area as markers on a map, together with the device's live
 * location, and opens a guest house's detail screen from the selected marker. Arguments from
 * newInstance are read in init(), which starts location updates, builds the UI and requests the
 * area's coordinates over HTTP. onHttpDataComplete fills ghList, recenters on the first entry and
 * rebuilds the markers. Focusing a marker adds a highlight marker, fills the detail panel and
 * stores the entry as the panel's tag, which the detail button reads later. onDestroyView stops
 * the location updates started in initMapListener.
 */
package com.fenravo.guesthouse.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.data.DeviceInfo;
import com.fenravo.guesthouse.map.naver.CommonNMapFragment;
import com.fenravo.guesthouse.map.naver.CommonNMapItem;
import com.fenravo.guesthouse.map.naver.LocationProvider;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GuestHouseLocationMapFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	
	public View mView;
	/**
	 * Overwritten by each call to onCreateView, so it points to the most recently created view;
	 * the back button removes whatever fragment it holds.
	 */
	public static GuestHouseLocationMapFragment _instance;
	private Button backBtn;
	private Button myLocationBtn;
	private String name, mainCode, mainName, subCode;
	/**
	 * Keyed by the guest house "idx" string, so a repeated idx overwrites the earlier entry. Each
	 * value holds the string fields tag, name, address, idx, latitude and longitude.
	 */
	private HashMap<String, HashMap<String, String>> ghList;
	private NGeoPoint centerPoint;
	/**
	 * While true, map center changes keep the highlight marker; while false, any center change
	 * removes it.
	 */
	private boolean isAnimation;
	private LinearLayout layoutDetail;
	private TextView tvName, tvAddr;
	private Button detailBtn;
	/**
	 * Static, so the result of the last GPS check is shared by every instance of this fragment.
	 */
	private static boolean isGps = true;
	/**
	 * Stays null until the first fix arrives, which makes the listener add the current-location
	 * marker once and only update it afterwards.
	 */
	private Location myLocation;

	private LocationProvider mLocProvider;
	private LocationManager locationMng;
	private LocationListener locationListener;
	
	/**
	 * Stores all four values as arguments so init() can read them after the fragment is recreated.
	 */
	public static GuestHouseLocationMapFragment newInstance(String name, String mainName, String mainCode, String subCode) {
		GuestHouseLocationMapFragment f = new GuestHouseLocationMapFragment();

		Bundle args = new Bundle();
		args.putString("mainName", mainName);
	    args.putString("name", name);
	    args.putString("mainCode", mainCode);
	    args.putString("subCode", subCode);
		f.setArguments(args);

		return f;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.location_map, null);
		_instance = this;
		// Pushes this fragment onto the activity's back history; the back button pops the last
		// entry, so the two must stay paired.
		MainActivity._instance.backHistory.add(_instance);
	    return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTrackingScreenName(R.string.ga_location_map);
		init();
	}
	
	protected void init() {
		mLocProvider = new LocationProvider(MainActivity._instance, LocationProvider.LocationPriority.ALL_PROVIDER);
		
		Bundle bundle = getArguments();
	    name = bundle.getString("name");
	    mainCode = bundle.getString("mainCode");
	    subCode = bundle.getString("subCode");
	    mainName = bundle.getString("mainName");
		isAnimation = false;
		ghList = new HashMap<String, HashMap<String, String>>();
		
		initMapListener();
		initUI();
	}
	
	 
	private void initMapListener() {
		mLocProvider = new LocationProvider(MainActivity._instance, LocationProvider.LocationPriority.ALL_PROVIDER);
        locationMng = mLocProvider.getLocManager();
        locationListener = new LocationListener() {
        	  // Coordinates are passed as decimal strings built by concatenation, with the value
        	  // 100 passed alongside them.
        	  public void onLocationChanged(Location location) {
        	    if (myLocation == null) {
        	    	BitmapDrawable d = (BitmapDrawable) MainActivity._instance.getResources().getDrawable(R.drawable.current_location);
            		
        	    	addDistanceArround(d.getBitmap(), ""+location.getLatitude(), ""+location.getLongitude(), 100);
        	    } else {
        	    	updateDistanceArround("" + location.getLatitude(), "" + location.getLongitude(), 100);
        	    }
        	    
        	    // Assigned after the branch so the first fix takes the add path and every later
        	    // fix takes the update path.
        	    myLocation = location;
        	  }
        	  public void onStatusChanged(String provider, int status, Bundle extras) {}
        	  public void onProviderEnabled(String provider) {}
        	  public void onProviderDisabled(String provider) {}
        };
        
        // Minimum interval of 1000 ms and minimum distance of 10 m; when both providers are
        // enabled, both feed the same listener, so fixes from either one move the marker.
        if(locationMng.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationMng.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,	10, locationListener);
        }
        
        if(locationMng.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationMng.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
        }    
        
	}
	
	private void initUI() {
		backBtn = (Button)mView.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();

				// Removes this fragment and drops the top back-history entry, which assumes this
				// fragment was the last one pushed.
				ft.remove(_instance);
				ft.commit();
				MainActivity._instance.backHistory.remove(
						MainActivity._instance.backHistory.size()-1);
			}
		});
		((TextView)mView.findViewById(R.id.view_title)).setText(mainName);
		layoutDetail = (LinearLayout)mView.findViewById(R.id.tv_layer);
		tvName = (TextView)mView.findViewById(R.id.tv_name);
		tvAddr = (TextView)mView.findViewById(R.id.tv_address);
		detailBtn = (Button)mView.findViewById(R.id.btn_map_detail);
		myLocationBtn = (Button)mView.findViewById(R.id.btn_map_my_location);
		
		myLocationBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		
		// UI	
		mMapView = (NMapView) mView.findViewById(R.id.map);
		
		MainActivity._instance.setupMapView(mMapView);
		mapInit("");
		
		mMapView.setOnMapStateChangeListener(new NMapView.OnMapStateChangeListener() {
			
			@Override
			public void onZoomLevelChange(NMapView arg0, int arg1) {}
			
			@Override
			public void onMapInitHandler(NMapView arg0, NMapError arg1) {}
			
			@Override
			public void onMapCenterChangeFine(NMapView arg0) {}
			
			@Override
			public void onMapCenterChange(NMapView arg0, NGeoPoint arg1) {
				// Records the new center on every move, even while the highlight is being kept.
				centerPoint = arg1;
				if(!isAnimation) {
					removeSinglePOIDataOverlay();
				}
			}
			
			@Override
			public void onAnimationStateChange(NMapView mapView, int animType, int animState) {
				// Only animation type 2 changes the flag: state 1 sets it and state 2 clears it.
				// Other types and states leave it as it is.
				if(animType == 2) {
					if(animState == 1) {
						isAnimation = true;
					} else if(animState == 2) {
						isAnimation = false;
					}
				}
			}
		});
		
		// Initial zoom before any data arrives; the first guest house in the response later
		// recenters the map at this same level 8.
		mMapController.setZoomLevel(8);
		
		// 지도 좌표 가져옴
		HttpDataConnector.getInstance().getLocationMap(MainActivity._instance, this,
				mainCode, subCode);
		
	    LocationManager locationManager = (LocationManager) MainActivity._instance.getSystemService(Context.LOCATION_SERVICE); 
	    // When GPS is off, the flag is cleared and a non-cancelable dialog offers to open the
	    // location settings or to close. Network-based updates requested earlier still run either
	    // way.
	    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ){
	    	isGps = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity._instance);
			builder.setMessage("현재 위치를 찾을 수 없습니다.\n GPS를 켜주세요.")
				   .setCancelable(false)
				   .setPositiveButton("이동",new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
				        	   Intent gpsOptionIntent = new Intent(  android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
				        	   startActivity(gpsOptionIntent);  
				           }
				       })
				   .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.dismiss();
				           }
				       });
			AlertDialog alert = builder.create();
			alert.show();
	    }else{
	    	isGps = true;
	    }
	}

	@Override
	public void onStart() {
		super.onStart();

		if(isGps == false) {
		    LocationManager locationManager = (LocationManager) MainActivity._instance.getSystemService(Context.LOCATION_SERVICE); 
		    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ){
		    }
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Guarded because both the provider and the listener are created in init(). Removing the
		// updates stops callbacks that would otherwise touch the map after its view is gone.
		if(mLocProvider != null) {
			mLocProvider.removeLocationData();
			locationMng.removeUpdates(locationListener);
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Log.d("johnnyim", "onHttpDataError : " + errMsg);
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		switch (req) {
		case Req_Location_Area_Map: {
			// A null result skips the whole block, so the map keeps its current markers and
			// center.
			HttpData httpData = HttpDataConnector.getInstance().parsingLocationMap(MainActivity._instance, data);
			
			if(httpData != null) {
				ArrayList<HashMap<String, Object>> subGuestHouse = httpData.getMapedList("ghList");

				for (int i=0; i<subGuestHouse.size(); i++) {
					HashMap<String, Object> pension = subGuestHouse.get(i);
					HashMap<String, String> pData = new HashMap<String, String>();
					pData.put("tag", "1");
					pData.put("name", (String) pension.get("ghName"));
					pData.put("address", (String) pension.get("ghAddress"));
					pData.put("idx", (String) pension.get("ghIdx"));
					pData.put("latitude", (String) pension.get("ghMapY"));
					pData.put("longitude", (String) pension.get("ghMapX"));
					
					// Entries accumulate in ghList across responses; a new response adds to or
					// overwrites them by idx and never clears them.
					ghList.put(pData.get("idx"), pData);
					
					// set default point
					if(i == 0) {
						// NGeoPoint takes longitude first, so ghMapX goes first: ghMapX "126.9"
						// and ghMapY "37.5" give NGeoPoint(126.9, 37.5). A missing or non-numeric
						// value throws here.
						centerPoint = new NGeoPoint(Double.parseDouble(pData.get("longitude").toString()), Double.parseDouble(pData.get("latitude").toString()));
						mMapController.setMapCenter(centerPoint, 8);
					}
				}
				// Called only after the whole list is stored, so one overlay is built for all
				// entries.
				makeMarkers();
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	private void makeMarkers() {
		ArrayList<CommonNMapItem> items = new ArrayList<CommonNMapItem>();
		
		// HashMap iteration gives no fixed order, so markers are added in an arbitrary order.
		Set<String> pKey = ghList.keySet();
		Iterator<String> pIterator = pKey.iterator();
		while(pIterator.hasNext()) {
			HashMap<String, String> pension = ghList.get(pIterator.next());
			// The entry map is attached as the item's data; the focus listener reads it back from
			// the item tag to fill the panel.
			CommonNMapItem item = new CommonNMapItem.Build()
					.setIcon(getResources().getDrawable(R.drawable.map_ic_location_grn))
					.setTitle(pension.get("name"))
					.setPoint(Double.parseDouble(pension.get("latitude")), Double.parseDouble(pension.get("longitude")))
					.setData(pension)
					.build();
			items.add(item);
		}
		// Clears the previous overlay first so that rebuilding after another response does not
		// stack duplicate markers.
		removePOIDataOverlay();
		addItem(items);
		setOnItemStateChangeListener(MAP_ITEM_LISTENER);
	}
	
	/**
	 * nmap item on listener
	 */
	private final NMapPOIdataOverlay.OnStateChangeListener MAP_ITEM_LISTENER = new NMapPOIdataOverlay.OnStateChangeListener() {
		
		@Override
		public void onFocusChanged(NMapPOIdataOverlay arg0 , NMapPOIitem item) {
			// A tagged item is a guest house marker. The highlight marker below is built with null
			// data; when a focused item has no tag, the else branch clears the highlight and hides
			// the panel.
			if(item != null && item.getTag() != null) {
				// Only one highlight exists at a time: the old one is removed before the new one
				// is added.
				removeSinglePOIDataOverlay();
				
				HashMap<String, String> itemData = (HashMap<String, String>)item.getTag();
				CommonNMapItem cItem = new CommonNMapItem.Build()
						.setIcon(MainActivity._instance.getResources().getDrawable(R.drawable.map_ic_location_org))
						.setTitle("")
						.setPoint(Double.parseDouble(""+itemData.get("latitude")), Double.parseDouble(""+itemData.get("longitude")))
						.setData(null)
						.build();
				addSingleItem(cItem);
				setOnItemSingleStateChangeListener(MAP_ITEM_LISTENER);
				
				tvName.setText(itemData.get("name"));
				tvAddr.setText(itemData.get("address"));
				layoutDetail.setVisibility(View.VISIBLE);
				// The panel keeps the selected entry so the detail button can read its name and
				// idx.
				layoutDetail.setTag(itemData);
				
				// Recentering the map here fires onMapCenterChange; the highlight survives only
				// while the animation flag is set.
				mMapController.animateTo(new NGeoPoint(Double.parseDouble("" + itemData.get("longitude")), Double.parseDouble(""+itemData.get("latitude"))));
			} else if(item != null && item.getTag() == null) {
				removeSinglePOIDataOverlay();
				layoutDetail.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onCalloutClick(NMapPOIdataOverlay arg0, NMapPOIitem arg1) {
		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_map_my_location:

				// Both a stored location and enabled location services are required; otherwise a
				// toast reports that the current location cannot be found.
				String[] loc = mLocProvider.getLocationNoDefault();
				if(loc != null && DeviceInfo.isLocationEnabled(MainActivity._instance)) {
					removeSinglePOIDataOverlay();
					layoutDetail.setVisibility(View.GONE);
					
					// Index 1 is passed first and index 0 second, in the same
					// longitude-then-latitude order as the other NGeoPoint calls here.
					mMapController.animateTo(new NGeoPoint(Double.parseDouble(loc[1]), Double.parseDouble(loc[0])));
				} else {
					Toast.makeText(MainActivity._instance, "현재 위치를 찾아올 수 없습니다", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_map_detail: {
				// Relies on the tag stored by the focus listener when the panel was last shown.
				HashMap<String, String> data = (HashMap<String, String>) layoutDetail.getTag();
				
				FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
				
				GuestHouseDetailFragment newtf = GuestHouseDetailFragment.newInstance(data.get("name").toString(), data.get("idx").toString());
				
	            EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				// Sends an analytics event: the action combines the area names with a map suffix,
				// and the label is the guest house name.
				easyTracker.send(MapBuilder
					      .createEvent("지역", // Event category (required)
					    		  mainName + " " + name + " (지도)",  // Event action (required)
					    		  data.get("name").toString(),         	   	    // Event label
					    		  null)		            // Event value
					      .build()
					  );
	
				// Added on top rather than replaced, so this map fragment stays underneath the
				// detail screen.
				ft.add(R.id.container, newtf);
				ft.commit();
				break;
			}
			default:
				break;
			}
			
	}
}
