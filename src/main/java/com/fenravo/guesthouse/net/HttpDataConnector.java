/*
 * Wraps the server calls: each public get* method names an entry in the server's URL list. get
 * builds the GET query from key/value pairs, and request runs it on a NetworkAsyncTaskOfApache
 * inside a new NetworkAsyncPool. The JSON reply goes to the caller's IHttpDataCallback, tagged
 * with a Request value, and the caller hands it to the matching parsing* method, which converts it
 * with toHttpData or toSequenceData. connectAPI fetches the URL list itself, and parsingAPI stores
 * it in HttpUrlData, which every later get depends on. The shared isLoding flag decides whether
 * requests show and close MainActivity's progress indicator.
 */
package com.fenravo.guesthouse.net;

import android.content.Context;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.PreferenceDB;
import com.fenravo.guesthouse.net.IHttpDataCallback.Request;
import com.fenravo.guesthouse.net.NetworkAsyncTask.DataType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 서버 통신. get 으로 요청하고 결과는 IHttpDataCallback 으로 받은 뒤 parsing 으로 HttpData 를 만든다.
 * 첫 주소(URL 목록)는 "guesthouse.api.url" 설정값, 나머지는 서버가 준 URL 목록(HttpUrlData)에서 이름으로 찾는다.
 */
public class HttpDataConnector {

	/**
	 * Address of the URL list, used when the "guesthouse.api.url" system property is unset.
	 */
	private static final String API_URL = "http://ghweb.example/api/urlList";

	// MainActivity 가 켜면 요청마다 로딩 애니메이션을 보이고 닫는다.
	public static boolean isLoding = false;

	private static HttpDataConnector _instance;

	private HttpDataConnector(){
	}

	/**
	 * Created on first use; synchronized so that concurrent first calls cannot create two
	 * instances.
	 */
	public synchronized static HttpDataConnector getInstance(){
		if(_instance == null){
			_instance = new HttpDataConnector();
		}
		return _instance;
	}

	/**
	 * 요청 실행. params 가 null 이면 GET, 아니면 POST(UTF-8 form).
	 */
	private void request(Context con, final IHttpDataCallback cb, final Request req, String url, ArrayList<NameValuePair> params){

		// Every call gets its own task and pool, so concurrent requests share only the static
		// isLoding flag.
		final NetworkAsyncTaskOfApache task = new NetworkAsyncTaskOfApache();
		task.setResponseDataType(DataType.TYPE_JSON_SMART);
		if(params == null){
			task.setRequestData(url);
		}else{
			task.setRequestData(url, params);
		}
		task.setRequestCallback(new INetworkCallback() {

			@Override
			public void onNetworkStart() {
				// The null check lets requests run before MainActivity exists, just without the
				// indicator.
				if(isLoding && MainActivity._instance != null){
					MainActivity._instance.showProgress();
				}
			}

			@Override
			public void onNetworkComplete(Object data) {
				// The indicator is closed on success and on error alike, before the callback runs.
				closeProgress();
				cb.onHttpDataComplete(req, data);
			}

			@Override
			public void onNetworkError(String errorMsg) {
				closeProgress();
				IHttpDataCallback.Error err = IHttpDataCallback.Error.Error_network;
				// Classified by exact message text: "Make json Error!!!" becomes a parsing error,
				// "Network Server Error!" a server error, and anything else, null included, a
				// network error.
				if("Make json Error!!!".equals(errorMsg)){
					err = IHttpDataCallback.Error.Error_parsing;
				}else if("Network Server Error!".equals(errorMsg)){
					err = IHttpDataCallback.Error.Error_server;
				}
				cb.onHttpDataError(req, err, errorMsg);
			}
		});

		NetworkAsyncPool pool = new NetworkAsyncPool();
		pool.addPool(task);
		pool.runPool();
	}

	private void closeProgress(){
		if(isLoding && MainActivity._instance != null){
			MainActivity._instance.closeProgress();
		}
	}

	/**
	 * URL 목록의 name 주소에 쿼리(key, value 순)를 붙여 GET 요청.
	 */
	private void get(Context con, IHttpDataCallback cb, Request req, String name, String... query){
		// Concatenating "" turns a null lookup result into the text "null" instead of throwing.
		StringBuilder url = new StringBuilder(HttpUrlData.urlData().get(name) + "");
		// Pairs are read two at a time: ("mainCode","A","subCode","B","page","1") gives
		// ?mainCode=A&subCode=B&page=1. An unpaired trailing key is dropped, and only the values
		// are URL-encoded.
		for(int i=0; i+1<query.length; i+=2){
			url.append(i == 0 ? "?" : "&").append(query[i]).append("=").append(encode(query[i+1]));
		}
		request(con, cb, req, url.toString(), null);
	}

	private String encode(String value){
		try {
			// A null value is sent as an empty string; UTF-8 is a charset every Java platform must
			// support.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 응답 JSON 을 HttpData 로 옮긴다. 배열은 maped list, 객체는 maped data, 나머지는 string data.
	 */
	private HttpData toHttpData(Object data){
		HttpData httpData = new HttpData();
		// A reply whose top level is not a JSON object fails here with ClassCastException.
		JSONObject json = (JSONObject) data;
		for(String key : json.keySet()){
			Object value = json.get(key);
			if(value instanceof JSONArray){
				httpData.addMapedList(key, toList(value));
			}else if(value instanceof JSONObject){
				httpData.addMapedData(key, toMap(value));
			}else{
				// Scalars are stored as text, so the number 3 becomes "3" and a JSON null becomes
				// "null".
				httpData.addStringData(key, value + "");
			}
		}
		return httpData;
	}

	private HashMap<String, Object> toMap(Object data){
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject json = (JSONObject) data;
		for(String key : json.keySet()){
			Object value = json.get(key);
			if(value instanceof JSONArray){
				map.put(key, toList(value));
			}else if(value instanceof JSONObject){
				map.put(key, toMap(value));
			}else{
				map.put(key, value + "");
			}
		}
		return map;
	}

	private ArrayList<HashMap<String, Object>> toList(Object data){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Every array element must be a JSON object, since toMap casts it.
		for(Object row : (JSONArray) data){
			list.add(toMap(row));
		}
		return list;
	}

	/**
	 * 목록의 행마다 키(순번)를 주고, 행은 maped data, 행의 "image" 목록은 같은 키의 maped list 로 넣는다.
	 */
	private HttpData toSequenceData(Object data, String listKey){
		HttpData httpData = new HttpData();
		// Example: [{"photoName":"A","image":[…]},{"photoName":"B"}] gives data "0"→{photoName:A}
		// with list "0"→the images, and data "1"→{photoName:B} with an empty list "1". Removing
		// "image" keeps it out of the row map.
		ArrayList<HashMap<String, Object>> rows = toList(((JSONObject) data).get(listKey));
		for(int i=0; i<rows.size(); i++){
			HashMap<String, Object> row = rows.get(i);
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> images = (ArrayList<HashMap<String, Object>>) row.remove("image");
			httpData.addMapedData(i + "", row);
			httpData.addMapedList(i + "", images != null ? images : new ArrayList<HashMap<String, Object>>());
		}
		return httpData;
	}

	private boolean isResultOk(Object data){
		// A missing "result" reads as "null", which counts as not OK.
		return "Y".equals(((JSONObject) data).get("result") + "");
	}

	// ----------------------------------------------------------------- 인트로

	/**
	 * 서버 URL 목록 요청
	 */
	public void connectAPI(Context con, IHttpDataCallback cb){
		// The system property, when set, overrides the built-in URL-list address.
		request(con, cb, Request.Req_Api, System.getProperty("guesthouse.api.url", API_URL), null);
	}

	public boolean parsingAPI(Context con, Object data){
		PreferenceDB.init(con.getApplicationContext());
		// Any get* called before this succeeds finds no address in HttpUrlData.
		return HttpUrlData.initUrlData(data);
	}

	/**
	 * 서비스 중이면 true
	 */
	public boolean parsingService(Context con, Object data){
		return "Y".equals(((JSONObject) data).get("service") + "");
	}

	/**
	 * "version", "url1", "url2"
	 */
	public HttpData parsingVersionData(Context con, Object data){
		return toHttpData(data);
	}

	// ----------------------------------------------------------------- 메인

	public void getRollingBanner(Context con, IHttpDataCallback cb){
		get(con, cb, Request.Req_Get_Rolling, "rolling");
	}

	public HttpData parsingRollingBanner(Context con, Object data){
		return toHttpData(data);
	}

	public void getRecommendList(Context con, IHttpDataCallback cb, int page){
		get(con, cb, Request.Req_Get_Recommand_List, "recommend", "page", page + "");
	}

	public HttpData parsingRecommendList(Context con, Object data){
		return toHttpData(data);
	}

	public void getLocation(Context con, IHttpDataCallback cb){
		get(con, cb, Request.Req_Get_Location, "location");
	}

	public HttpData parsingLocation(Context con, Object data){
		return toHttpData(data);
	}

	public void getSpotList(Context con, IHttpDataCallback cb, String mainCode, String subCode, int page){
		get(con, cb, Request.Req_Get_Spot_List, "spot", "mainCode", mainCode, "subCode", subCode, "page", page + "");
	}

	public HttpData parsingSpotList(Context con, Object data){
		return toHttpData(data);
	}

	/**
	 * Page 1 is tagged Req_Get_Search and later pages Req_Get_Search_Add; the query is the same
	 * for both.
	 */
	public void getSearch(Context con, IHttpDataCallback cb, String keyword, int page){
		get(con, cb, page == 1 ? Request.Req_Get_Search : Request.Req_Get_Search_Add, "search", "keyword", keyword, "page", page + "");
	}

	public HttpData parsingSearch(Context con, Object data){
		return toHttpData(data);
	}

	// ----------------------------------------------------------------- 상세

	public void getGuesthouseDetail(Context con, IHttpDataCallback cb, String idx){
		get(con, cb, Request.Req_Get_Detail, "detail", "idx", idx);
	}

	/**
	 * "data"(1행), "type", "theme", "image", "favor" 목록
	 */
	public HttpData parsingGuestHouseDetail(Context con, Object data){
		return toHttpData(data);
	}

	public void getGuesthouseDetailInfo(Context con, IHttpDataCallback cb, String idx){
		get(con, cb, Request.Req_Get_Detail_Info, "detailInfo", "idx", idx);
	}

	/**
	 * string data: "ghInTime", "ghOutTime", "ghEtiquette"
	 */
	public HttpData parsingGuestHouseDetailInfo(Context con, Object data){
		return toHttpData(data);
	}

	public void getGuesthouseDetailTheme(Context con, IHttpDataCallback cb, String idx){
		get(con, cb, Request.Req_Get_Detail_Theme, "detailTheme", "idx", idx);
	}

	public HttpData parsingGuestHouseDetailTheme(Context con, Object data){
		return toHttpData(data);
	}

	public void getGuestHouseDetailPhoto(Context con, IHttpDataCallback cb, String idx){
		get(con, cb, Request.Req_Get_Detail_Photo, "detailPhoto", "idx", idx);
	}

	/**
	 * 사진 묶음마다 maped data("photoName", "photoCount")와 같은 키의 maped list("imageUrl")
	 */
	public HttpData parsingGuestHouseDetailPhoto(Context con, Object data){
		// Uses toSequenceData, so photo groups are keyed "0", "1", … in reply order.
		return toSequenceData(data, "photo");
	}

	public void getGuesthouseDetailRoom(Context con, IHttpDataCallback cb, String idx){
		get(con, cb, Request.Req_Get_Detail_Room, "detailRoom", "idx", idx);
	}

	/**
	 * 객실마다 maped data("ghrName" ...)와 같은 키의 maped list("imageUrl")
	 */
	public HttpData parsingGuestHouseDetailRoom(Context con, Object data){
		return toSequenceData(data, "room");
	}

	// ----------------------------------------------------------------- 지역 지도

	public void getLocationMap(Context con, IHttpDataCallback cb, String mainCode, String subCode){
		get(con, cb, Request.Req_Location_Area_Map, "locationMap", "mainCode", mainCode, "subCode", subCode);
	}

	/**
	 * "ghList" 목록
	 */
	public HttpData parsingLocationMap(Context con, Object data){
		return toHttpData(data);
	}

	// ----------------------------------------------------------------- 업체 등록

	public void getGuestHouseRegist(Context con, IHttpDataCallback cb, String ghName, String ghOwner, String ghMobile, String ghFavor){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ghName", ghName));
		params.add(new BasicNameValuePair("ghOwner", ghOwner));
		params.add(new BasicNameValuePair("ghMobile", ghMobile));
		params.add(new BasicNameValuePair("ghFavor", ghFavor));
		// The only request sent as a POST form; its address is looked up directly rather than
		// through get.
		request(con, cb, Request.Req_Get_Sign, HttpUrlData.urlData().get("sign") + "", params);
	}

	/**
	 * 등록 성공이면 true
	 */
	public boolean parsingGuestHouseSign(Context con, Object data){
		return isResultOk(data);
	}

}
