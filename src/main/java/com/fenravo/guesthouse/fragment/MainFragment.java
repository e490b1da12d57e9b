/*
 * Drives the four-tab main screen: the ActionBar selection shows one of four content views, and
 * the recommend, area and search lists page through the server via HttpDataConnector, with this
 * fragment as the callback. request builds each call from the current fields (page counter plus
 * one, chosen area codes, keyword) and marks it in flight. onHttpDataComplete clears that mark,
 * advances the page counter and appends the rows. Failed requests collect in failedRequests behind
 * a single retry dialog; onRetryNetwork resends them from the current state, and onCancelNetwork
 * only clears their in-flight marks. Every sub-screen is added over R.id.container through open.
 */
package com.fenravo.guesthouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.ActionBar;
import com.fenravo.guesthouse.FragmentFactory;
import com.fenravo.guesthouse.IntroActivity;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.PagerSubFragment;
import com.fenravo.guesthouse.adapter.CommonAutoListAdapter;
import com.fenravo.guesthouse.adapter.GuestHouseLocationAdapter;
import com.fenravo.guesthouse.adapter.GuestHouseSearchListAdapter;
import com.fenravo.guesthouse.adapter.InfinitePagerGalleryRollingAdapter;
import com.fenravo.guesthouse.adapter.MainListAdapter;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.HttpUrlData;
import com.fenravo.guesthouse.net.IHttpDataCallback;
import com.fenravo.guesthouse.view.InfinitePagerRollingGallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen: the tab strip with 추천 (banners and recommended list), 지역 (guesthouses of a
 * sub-area), 검색 (keyword search) and 더보기 (notice, registration, event). Lists ask for their
 * next page from their loading row; every screen opened from here is added over R.id.container.
 */
public class MainFragment extends PagerSubFragment implements IHttpDataCallback {
	/**
	 * Holds the 1-based index of the first tab shown, which initTabs turns into a 0-based index.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	private View mView;
	private ActionBar actionBar;
	private View[] tabViews;

	// 추천
	private InfinitePagerRollingGallery rollingGallery;
	private InfinitePagerGalleryRollingAdapter rollingAdapter;
	private MainListAdapter recommendAdapter;
	/**
	 * Count of recommend pages already appended; the next request asks for recommendPage + 1, so
	 * the first asks for page 1.
	 */
	private int recommendPage;
	/**
	 * Set while a recommend page is in flight, so the loading row's repeated startAddItem calls
	 * send no duplicate request.
	 */
	private boolean recommendLoading;

	// 지역
	private Spinner areaSpinner, subAreaSpinner;
	/**
	 * areas stays null until the location reply arrives, which is how showTab knows to ask for it.
	 */
	private ArrayList<HashMap<String, Object>> areas, subAreas;
	private HashMap<String, Object> area, subArea;
	private boolean locationLoading;
	private ListView spotListView;
	/**
	 * spotAskedFor is the adapter that was current when a spot request went out, or null when none
	 * is pending; on reply, a mismatch with spotAdapter means the sub-area changed in between.
	 */
	private GuestHouseLocationAdapter spotAdapter, spotAskedFor;
	private int spotPage;

	// 검색
	private EditText searchEdit;
	private ListView searchListView;
	/**
	 * Same scheme as spotAskedFor, keyed to the adapter each search button press creates.
	 */
	private GuestHouseSearchListAdapter searchAdapter, searchAskedFor;
	private String searchKeyword;
	private int searchPage;

	// Requests that failed and wait for the retry dialog's answer.
	private ArrayList<Request> failedRequests = new ArrayList<Request>();

	/**
	 * sectionNumber is the tab shown first, counted from 1.
	 */
	public static MainFragment newInstance(int sectionNumber) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater's context is the activity, which ActionBar needs.
		mView = inflater.inflate(R.layout.gh_main, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTabs();
		initRecommend();
		initArea();
		initSearch();
		initMore();

		// IntroActivity leaves the idx of a push or a link here: show that guesthouse once.
		if (IntroActivity.guestHouseIdx != null && IntroActivity.guestHouseIdx.length() > 0) {
			// The name is passed empty because only the idx is known here.
			open(GuestHouseDetailFragment.newInstance("", IntroActivity.guestHouseIdx));
			// Emptying the shared field makes the check fail next time, so the same guesthouse is
			// opened once only.
			IntroActivity.guestHouseIdx = "";
		}
	}

	private void initTabs() {
		actionBar = (ActionBar) mView.findViewById(R.id.main_action_bar);
		tabViews = new View[] { mView.findViewById(R.id.main_recommend), mView.findViewById(R.id.main_area),
				mView.findViewById(R.id.main_search), mView.findViewById(R.id.main_more) };
		actionBar.addTab(getString(R.string.main_tab_recommend));
		actionBar.addTab(getString(R.string.main_tab_area));
		actionBar.addTab(getString(R.string.main_tab_search));
		actionBar.addTab(getString(R.string.main_tab_more));
		actionBar.setActionBarSelected(new ActionBar.OnActionBarSelectedListener() {
			@Override
			public void onActionBarSelected(View v, int index) {
				showTab(index);
			}
		});
		// Section 1 (the default) becomes index 0, the recommend tab; section 3 becomes index 2,
		// the search tab.
		int first = getArguments().getInt(ARG_SECTION_NUMBER, 1) - 1;
		actionBar.setSelected(first);
		showTab(first);
	}

	private void showTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			// An index outside 0..3 leaves all four views hidden.
			tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		// The areas are asked for the first time the area tab is shown.
		if (index == 1 && areas == null && !locationLoading) {
			// Asked once: after the reply areas is non-null, and while the request is pending
			// locationLoading blocks a second one.
			request(Request.Req_Get_Location);
		}
	}

	private void initRecommend() {
		rollingGallery = (InfinitePagerRollingGallery) mView.findViewById(R.id.main_rolling_gallery);
		rollingAdapter = new InfinitePagerGalleryRollingAdapter(MainActivity._instance, rollingGallery);
		rollingGallery.setAdapter(rollingAdapter);
		// The banner is requested during setup, whichever tab is shown first.
		request(Request.Req_Get_Rolling);

		// The list starts with only its loading row, which asks for page 1.
		recommendAdapter = new MainListAdapter(MainActivity._instance, new CommonAutoListAdapter.onAddItemListener() {
			@Override
			public void startAddItem() {
				if (!recommendLoading)
					request(Request.Req_Get_Recommand_List);
			}
		}, new ArrayList<HashMap<String, Object>>());
		// The loading row stays on until a reply shows that recommendPage has reached totalPage.
		recommendAdapter.hasListItem(true);
		ListView list = (ListView) mView.findViewById(R.id.main_recommend_list);
		list.setAdapter(recommendAdapter);
		// Recommend rows carry the display name under "pensionName", while area and search rows
		// use "ghName".
		list.setOnItemClickListener(new DetailOpener("pensionName"));
	}

	private void initArea() {
		areaSpinner = (Spinner) mView.findViewById(R.id.main_area_spinner);
		subAreaSpinner = (Spinner) mView.findViewById(R.id.main_sub_area_spinner);
		spotListView = (ListView) mView.findViewById(R.id.main_area_list);
		spotListView.setOnItemClickListener(new DetailOpener("ghName"));

		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with areas because nameAdapter builds the labels in list
				// order.
				area = areas.get(position);
				subAreas = (ArrayList<HashMap<String, Object>>) area.get("subList");
				subAreaSpinner.setAdapter(nameAdapter(subAreas, "subName"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		subAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				subArea = subAreas.get(position);
				// Each sub-area pick starts a fresh adapter and page count, so a pending reply for
				// the old adapter is later seen as stale.
				spotPage = 0;
				spotAdapter = new GuestHouseLocationAdapter(MainActivity._instance, new CommonAutoListAdapter.onAddItemListener() {
					@Override
					public void startAddItem() {
						// At most one spot request is pending at a time.
						if (spotAskedFor == null)
							request(Request.Req_Get_Spot_List);
					}
				}, new ArrayList<HashMap<String, Object>>());
				spotAdapter.hasListItem(true);
				spotListView.setAdapter(spotAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mView.findViewById(R.id.main_area_map_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any sub-area has been picked, the map button does nothing.
				if (subArea == null)
					return;
				open(GuestHouseLocationMapFragment.newInstance(subArea.get("subName").toString(),
						area.get("mainName").toString(), area.get("mainCode").toString(),
						subArea.get("subCode").toString()));
			}
		});
	}

	private void initSearch() {
		searchEdit = (EditText) mView.findViewById(R.id.main_search_edit);
		searchListView = (ListView) mView.findViewById(R.id.main_search_list);
		searchListView.setOnItemClickListener(new DetailOpener("ghName"));
		mView.findViewById(R.id.main_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new result list whose loading row asks for page 1 of the keyword.
				searchKeyword = searchEdit.getText().toString().trim();
				searchPage = 0;
				// As with the spot list, each press makes a new adapter, so a reply for the
				// previous search no longer matches searchAdapter.
				searchAdapter = new GuestHouseSearchListAdapter(MainActivity._instance, new CommonAutoListAdapter.onAddItemListener() {
					@Override
					public void startAddItem() {
						if (searchAskedFor == null)
							request(Request.Req_Get_Search_Add);
					}
				}, new ArrayList<HashMap<String, Object>>());
				searchAdapter.hasListItem(true);
				searchListView.setAdapter(searchAdapter);
			}
		});
	}

	private void initMore() {
		mView.findViewById(R.id.main_more_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name", getString(R.string.main_more_notice));
				open(FragmentFactory.getFragment(FragmentFactory.IFragment.GET_GUESTHOUSE_NOTICE, bundle));
			}
		});
		mView.findViewById(R.id.main_more_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name", getString(R.string.main_more_regist));
				open(FragmentFactory.getFragment(FragmentFactory.IFragment.GET_GUESTHOUSE_REGIST, bundle));
			}
		});
		mView.findViewById(R.id.main_more_event).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event page address comes from the server's URL list, under "event".
				open(GuestHouseEventFragment.newInstance(getString(R.string.main_more_event),
						HttpUrlData.urlData().get("event")));
			}
		});
	}

	private ArrayAdapter<String> nameAdapter(ArrayList<HashMap<String, Object>> list, String key) {
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> item : list) {
			// Labels follow the order of the list, so a spinner position indexes back into the
			// same list; a row without the key throws NullPointerException here.
			names.add(item.get(key).toString());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity._instance,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Adds the screen over the container; the screen puts itself on backHistory.
	 */
	private void open(Fragment fragment) {
		FragmentTransaction ft = MainActivity._instance.getSupportFragmentManager().beginTransaction();
		// add rather than replace keeps this fragment and its views alive under the new screen.
		ft.add(R.id.container, fragment);
		ft.commit();
	}

	/**
	 * A data row opens its guesthouse's detail; the loading row carries no data and does nothing.
	 */
	private class DetailOpener implements AdapterView.OnItemClickListener {
		private String nameKey;

		DetailOpener(String nameKey) {
			this.nameKey = nameKey;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows carry their data as a tag under R.string.list_data; the loading row has no such
			// tag.
			HashMap<String, Object> data = (HashMap<String, Object>) view.getTag(R.string.list_data);
			if (data == null)
				return;
			open(GuestHouseDetailFragment.newInstance(data.get(nameKey).toString(), data.get("idx").toString()));
		}
	}

	/**
	 * Sends a request from the screen's current state: the page after the last one shown, the
	 * picked sub-area, the keyword. A retry sends the same.
	 */
	private void request(Request req) {
		HttpDataConnector con = HttpDataConnector.getInstance();
		switch (req) {
		case Req_Get_Rolling:
			con.getRollingBanner(MainActivity._instance, this);
			break;
		case Req_Get_Recommand_List:
			// Set before sending, so the loading row cannot start a second request while this one
			// is pending.
			recommendLoading = true;
			con.getRecommendList(MainActivity._instance, this, recommendPage + 1);
			break;
		case Req_Get_Location:
			locationLoading = true;
			con.getLocation(MainActivity._instance, this);
			break;
		case Req_Get_Spot_List:
			// Records which list this page is meant for.
			spotAskedFor = spotAdapter;
			con.getSpotList(MainActivity._instance, this, area.get("mainCode").toString(),
					subArea.get("subCode").toString(), spotPage + 1);
			break;
		case Req_Get_Search:
		case Req_Get_Search_Add:
			// Both values are handled the same way; HttpDataConnector.getSearch picks
			// Req_Get_Search for page 1 and Req_Get_Search_Add for later pages, so a retry of
			// either sends page searchPage + 1.
			searchAskedFor = searchAdapter;
			con.getSearch(MainActivity._instance, this, searchKeyword, searchPage + 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the in-flight mark of a request, so it can be asked again.
	 */
	private void requestEnded(Request req) {
		// Req_Get_Rolling has no in-flight mark, so it falls through to default with nothing to
		// clear.
		switch (req) {
		case Req_Get_Recommand_List:
			recommendLoading = false;
			break;
		case Req_Get_Location:
			locationLoading = false;
			break;
		case Req_Get_Spot_List:
			spotAskedFor = null;
			break;
		case Req_Get_Search:
		case Req_Get_Search_Add:
			searchAskedFor = null;
			break;
		default:
			break;
		}
	}

	private int totalPage(HttpData data) {
		// The reply's "totalPage" must be a decimal integer, otherwise parseInt throws
		// NumberFormatException.
		return Integer.parseInt(data.getStringDataOfKey("totalPage"));
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		HttpDataConnector con = HttpDataConnector.getInstance();
		HttpData httpData;
		switch (req) {
		case Req_Get_Rolling:
			rollingAdapter.addItem(con.parsingRollingBanner(MainActivity._instance, data).getMapedList("data"));
			rollingGallery.setCenter();
			break;
		case Req_Get_Recommand_List:
			httpData = con.parsingRecommendList(MainActivity._instance, data);
			recommendLoading = false;
			recommendPage++;
			// With totalPage 3, after the third reply recommendPage is 3 and 3 < 3 is false, so
			// the loading row goes away before the last rows are added.
			recommendAdapter.hasListItem(recommendPage < totalPage(httpData));
			recommendAdapter.addItems(httpData.getMapedList("data"));
			break;
		case Req_Get_Location:
			locationLoading = false;
			// Setting the adapter fills the area spinner, and picking an area then fills the
			// sub-area spinner.
			areas = con.parsingLocation(MainActivity._instance, data).getMapedList("data");
			areaSpinner.setAdapter(nameAdapter(areas, "mainName"));
			break;
		case Req_Get_Spot_List:
			httpData = con.parsingSpotList(MainActivity._instance, data);
			// The rows of a sub-area picked before the current one are dropped, and the current
			// list's loading row asks again.
			boolean staleSpot = spotAskedFor != spotAdapter;
			// Cleared in both cases, so the current list's loading row can send its own request.
			spotAskedFor = null;
			if (staleSpot) {
				spotAdapter.notifyDataSetChanged();
				break;
			}
			// The first reply for a new sub-area moves spotPage from 0 to 1.
			spotPage++;
			spotAdapter.hasListItem(spotPage < totalPage(httpData));
			spotAdapter.addItems(httpData.getMapedList("data"));
			break;
		case Req_Get_Search:
		case Req_Get_Search_Add:
			httpData = con.parsingSearch(MainActivity._instance, data);
			// Likewise the results of an earlier search.
			boolean staleSearch = searchAskedFor != searchAdapter;
			searchAskedFor = null;
			if (staleSearch) {
				searchAdapter.notifyDataSetChanged();
				break;
			}
			searchPage++;
			searchAdapter.hasListItem(searchPage < totalPage(httpData));
			searchAdapter.addItems(httpData.getMapedList("data"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// Only the first failure of a batch opens the dialog; later failures join the list and
		// share its answer. Their in-flight marks stay set, so those lists send nothing until the
		// user answers.
		if (failedRequests.isEmpty())
			onFailNetwork();
		failedRequests.add(req);
	}

	@Override
	public void onRetryNetwork() {
		// The list is copied and emptied before resending, so that failures of the resent requests
		// start a new list and open a new dialog.
		ArrayList<Request> retry = new ArrayList<Request>(failedRequests);
		failedRequests.clear();
		for (Request req : retry) {
			request(req);
		}
	}

	@Override
	public void onCancelNetwork() {
		// Clearing the marks lets each loading row ask again the next time it calls startAddItem.
		for (Request req : failedRequests) {
			requestEnded(req);
		}
		failedRequests.clear();
	}
}
