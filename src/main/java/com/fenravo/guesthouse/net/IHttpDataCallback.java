/*
 * Contract for reporting the outcome of a typed request. Request names which call finished, and
 * exactly one of the two methods is expected to receive its result or its failure.
 */
package com.fenravo.guesthouse.net;

public interface IHttpDataCallback {

	public enum Request {
		Req_Api,
		Req_Service,
		Req_Version,

		Req_Get_Location,
		Req_Get_Recommand,
		Req_Get_Rolling,
		Req_Get_Recommand_List,
		Req_Get_Spot_List,
		Req_Get_Search,
		Req_Get_Search_Add,
		Req_Get_Detail,
		Req_Get_Detail_Theme,
		Req_Get_Detail_Info,
		Req_Get_Detail_Photo,
		Req_Get_Detail_Room,
		Req_Get_Location_Map,
		Req_Get_Bolg,
		Req_Get_Sign,
		
		// Location
		Req_Location_Area_Map
	}

	public enum Error {
		Error_parsing,	// 파싱 에러
		Error_network,	// 네트웍 에러
		Error_server,	// 서버 에러
		Error_encode,	// 엔코딩 에러
		Error_decode,	// 디코딩 에러
		Error_etc
	}

	public void onHttpDataComplete(Request requestType, Object data);


	/**
	 * errorCode classifies the failure, while errorMsg carries the detail text.
	 */
	public void onHttpDataError(Request requestType, Error errorCode, String errorMsg);
	
}
