/*
 * Holds app-wide constants and one shared map: integer request codes, grouped by screen in ranges
 * such as 7000 to 7003 for account actions, and string keys for preference storage. Every member
 * is static, so the bitmap map is a single process-wide instance that any caller can read or
 * change.
 */
package com.fenravo.guesthouse.data;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ResourceData {

	/**
	 * HashMap is not synchronized, so access from more than one thread needs outside coordination.
	 * Each stored bitmap stays referenced, and so in memory, until its key is removed.
	 */
	public static final HashMap<String, Bitmap> s_PickImage = new HashMap<>();

	//=========================================================================================
	// 리퀘스트 코드
	//=========================================================================================

	/** 외부즐겨찾기 */
	public static final int REQUEST_ADD_FAVORITE				= 1000;
	/** 예약검색 결과상세로 이동 */
	public static final int REQUEST_RESERVE_SEARCH_DETAIL		= 2000;
	/** (상세)글보기 */
	public static final int REQUEST_READ_DETAIL					= 3000;
	/** 여행지식 작성 */
	public static final int REQUEST_TIP_WRITE					= 4000;
	/** 여행지식 수정 */
	public static final int REQUEST_TIP_WRITE_MODIFY			= 5000;
	/** 여행지식 로컬검색 */
	public static final int REQUEST_TIP_LOCAL_SEARCH			= 6000;
	/** 로그인 */
	public static final int REQUEST_LOGIN						= 7000;
	/** 로그아웃 */
	public static final int REQUEST_LOGOUT						= 7001;
	/** 회원탈퇴 */
	public static final int REQUEST_WITHDRAW					= 7002;
	/** 휴대폰변경 */
	public static final int REQUEST_PHONE_CHANGE				= 7003;
	/** 1:1문의  */
	public static final int REQUEST_QUESTION_WRITE				= 9000;

	//=========================================================================================
	// 프리퍼런스 키
	//=========================================================================================
	public static final String PREF_API 						= "API";

	/**
	 * Keys for saved login choices. Changing any key string makes values stored under the old
	 * string unreachable.
	 */
	public static final String PREF_LOGIN_AUTO 					= "UserAutoLogin";
	public static final String PREF_LOGIN_ONLY_SAVED_ID 		= "UserOnlySavedId";
	public static final String PREF_LOGIN_ONLY_SAVED_PWD 		= "UserOnlySavedPwd";

	/**
	 * Profile field keys. The stored strings differ from the constant names; for example
	 * PREF_LOGIN_IDX is stored as "UserIdx".
	 */
	public static final String PREF_LOGIN_IDX 					= "UserIdx";
	public static final String PREF_LOGIN_TYPE 					= "LoginType";
	public static final String PREF_LOGIN_ID 					= "UserId";
	public static final String PREF_LOGIN_PWD 					= "UserPwd";
	public static final String PREF_LOGIN_NAME 					= "UserName";
	public static final String PREF_LOGIN_EMAIL 				= "UserEmail";
	public static final String PREF_LOGIN_PHONE 				= "UserPhone";
	public static final String PREF_LOGIN_BIRTHDAY 				= "UserBirthday";
	public static final String PREF_LOGIN_POINT 				= "UserPoint";

	/**
	 * Push notification keys. PREF_PUSH_IS_RECEIVE and PREF_PUSH_RECEIVE are distinct strings, so
	 * they name separate entries.
	 */
	public static final String PREF_PUSH_REGISTRATION_ID 		= "UserPushRegistrationId";
	public static final String PREF_PUSH_COUNT		 			= "UserPushCount";
	public static final String PREF_PUSH_IS_RECEIVE 			= "UserPushisReceive";
	public static final String PREF_PUSH_RECEIVE 				= "UserPushReceive";

	public static final String PREF_UPDATE_TYPE 				= "UpdateType";
	public static final String PREF_UPDATE_URL 					= "UpdateUrl";

	public static final String PREF_SET_DEVICEID				= "deviceID";

	/**
	 * 자동검색 키워드
	 */
	public static final String PREF_AUTO_SEARCH_KEYWORD		= "AutoSearchKeyword";
}
