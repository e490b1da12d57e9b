package com.fenravo.guesthouse.data;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Static string, device, serialization and location helpers. Most of them log failures and return
 * a fallback value instead of throwing.
 */
public class CommonUtil {

	/**
	 * 문자열 인코딩
	 */
	public static String encodeString(String strData) {

		// On any failure the input is returned unchanged; null has already become "".
		try {

			if (strData == null) strData = "";

			strData = URLEncoder.encode(strData, "UTF-8");

		} catch(Exception e) {
			e.printStackTrace();
		}

		return strData;
	}

	/**
	 * 문자열 인코딩
	 */
	public static String encodeString(String strData, String strEncoding) {

		try {

			if (strData == null) strData = "";

			strData = URLEncoder.encode(strData, strEncoding);

		} catch(Exception e) {
			e.printStackTrace();
		}

		return strData;
	}

	/**
	 * 문자열 디코딩
	 */
	public static String decodeString(String strData) {

		try {

			if (strData == null) strData = "";

			strData = URLDecoder.decode(strData, "UTF-8");

		} catch(Exception e) {
			e.printStackTrace();
		}

		return strData;
	}

	/**
	 * 문자열 디코딩
	 */
	public static String decodeString(String strData, String strEncoding) {

		try {

			// Unlike the other overloads, null is not replaced with "" here.
			strData = URLDecoder.decode(strData, strEncoding);

		} catch(Exception e) {
			e.printStackTrace();
		}

		return strData;
	}

	/**
	 * 문자열 디코딩
	 */
	public static String decode(String strData, String strEncoding) throws UnsupportedEncodingException {

		if (strData == null) strData = "";

		// Encoding errors and malformed escapes reach the caller here instead of being caught.
		strData = URLDecoder.decode(strData, strEncoding);

		return strData;
	}

	/**
	 * 문자열 디코딩
	 */
	public static String decode(String strData) throws UnsupportedEncodingException {

		if (strData == null) strData = "";

		strData = URLDecoder.decode(strData, "UTF-8");

		return strData;
	}

	/**
	 * 문자열 인코딩
	 */
	public static String encode(String strData, String strEncoding) throws UnsupportedEncodingException {

		if (strData == null) strData = "";

		strData = URLEncoder.encode(strData, strEncoding);

		return strData;
	}

	/**
	 * 문자열 인코딩
	 */
	public static String encode(String strData) throws UnsupportedEncodingException {

		if (strData == null) strData = "";

		strData = URLEncoder.encode(strData, "UTF-8");

		return strData;
	}

	/**
	 * 연속된 문자열이 Null이 아닌지 확인
	 */
	public static boolean isNotNull(String ... values) {

		boolean result = false;

		if (values == null) return result;

		// An empty argument list passes and returns true. Only a null array returns false.
		for(String value : values)
			if (value == null || value.length() <= 0) return result;

		return true;
	}

	/**
	 * 문자열이 Null이 아닌지 확인한다.
	 */
	public static boolean isNotNull(String strVal) {
		return (strVal != null && strVal.length() > 0);
	}

	/**
	 * 문자열이 지정한 길이를 넘는지 확인한다.
	 *
	 * @param limitNum 체크할 길이
	 * @param strVal 문자열
	 * @return 지정한 길이를 넘으면 true;
	 */
	public static boolean isNotNull(int limitNum, String strVal) {
		// True when the length is at least limitNum, so a limit of 0 accepts "".
		return (strVal != null && strVal.length() >= limitNum);
	}

	/**
	 * 현재 시간(시)를 가져온다.
	 *
	 * @return
	 * 현재 시간을 가져와서 2자리 정수로 반환
	 */
	public static int getTimeHour() {

		SimpleDateFormat date = new SimpleDateFormat("HH", Locale.KOREA);
		Date timeDate = new Date();

		String date_value = date.format(timeDate);

		// "HH" yields 0-23.
		return Integer.parseInt(date_value);
	}

	/**
	 * 현재 시간(시) 또는 시간(시분초)을 가져온다.
	 *
	 * @return
	 * 시간 일 때는 "yyyyMMddHHmmssSSS" 시간 일 때는 "HH:mm:ss"
	 *
	 * new SimpleDateFormat("HH:mm:ss").format(new Date()) 시간 반환<br>
	 * new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) TimeStamps 반환
	 */
	public static String getDateTime(String pattern) {

		SimpleDateFormat date = new SimpleDateFormat(pattern, Locale.KOREA);
		Date timeDate = new Date();

		return date.format(timeDate);
	}

	/**
	 * 현재 위치를 geo new Address로 가져온다.
	 *
	 * @param context
	 * @param Latitude
	 * 위도
	 * @param Longitude
	 * 경도
	 * @return
	 * null일 경우는 오류
	 */
	public static String getAddressFromLocation(Activity context, double Latitude, double Longitude) {
		return getAddressFromLocation(context, Latitude, Longitude, 5);
	}

	/**
	 * 현재 위치를 geo new Address로 가져온다.
	 *
	 * @param context
	 * @param Latitude
	 * 위도
	 * @param Longitude
	 * 경도
	 * @param reTryCount
	 * 재시도 회수
	 * @return
	 * null일 경우는 오류
	 */
	public static String getAddressFromLocation(Activity context, double Latitude, double Longitude, int reTryCount) {

		Geocoder gecoder = new Geocoder(context, Locale.KOREAN);
		List<Address> address = null;
		StringBuilder strAddress = null;

		int count = 0;

		try {

			// Stops once a non-empty result arrives or after reTryCount lookups. A reTryCount of 0
			// makes no lookup, so the method returns null.
			while(true) {

				if (address != null && address.size() > 0) break;
				if (count >= reTryCount) break;

				address = gecoder.getFromLocation(Latitude, Longitude, 1);

				count++;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// 주소 추출
		if(address != null && 1<=address.size()){

			strAddress = new StringBuilder();
			Address geo = address.get(0);

			// Address lines are joined with newlines, with no newline after the last one.
			for(int i = 0; i <= geo.getMaxAddressLineIndex() ; i++){

				strAddress.append(geo.getAddressLine(i));

				if(i < geo.getMaxAddressLineIndex()) strAddress.append("\n");
			}

			String geoAddresses = strAddress.toString();

			// Drops everything up to and including the first space. With no space, indexOf gives
			// -1 and the whole string is kept.
			return geoAddresses.substring(geoAddresses.indexOf(" ")+1);
		}

		return null;
	}

	/**
	 * 미터단위 거리를 m 또는 km로 표시한다.
	 *
	 * @param strDistance
	 * 거리(meter)
	 * @param isOnlyKm
	 * km단위로만 표시할 것 인지..
	 * @return
	 */
	public static String getDistanceToMeter(String strDistance, boolean isOnlyKm) {

		String strDis = null;//(임시)거리단위

		double dDistane = Double.parseDouble(strDistance);

		// Only strictly more than 1000 switches to km, so 1000 prints as "1000m". With ".#", 1500
		// gives "1.5km", and 500 with isOnlyKm gives ".5km". Non-numeric input throws
		// NumberFormatException to the caller.
		if(dDistane > 1000 || isOnlyKm){
			DecimalFormat df = new DecimalFormat(".#");
			strDis = df.format(dDistane/1000) +"km";
		}else{
			strDis = strDistance + "m";
		}

		return strDis;
	}

	/**
	 * 문자열을 3자리마다 comma()를 표시해준 문자열을 반환한다.
	 *
	 * @param strData
	 * @return
	 */
	public static String convertCommaNumber(String strData) {

		try {

			// "1234567" becomes "1,234,567". Input that is not an int, or is outside int range,
			// comes back unchanged.
			if (strData == null || strData.length() == 0) strData = "";
			else strData = String.format(Locale.KOREA, "%,d", Integer.parseInt(strData));

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return strData;
	}

	/**
	 * Object를 serialize형태로 만든다.
	 *
	 * @param obj
	 * @return
	 */
	public static String serialize(Object obj) {

		String result = null;

		try {
			// First, serialize the object into a byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			baos.close();
			byte[] byteArray = baos.toByteArray();

			// ISO-8859-1 maps every byte 0-255 to exactly one char, so the bytes survive the trip
			// through a String. The URL encoding then makes the result fit in text fields.
			result = encode(EncodingUtils.getString(byteArray, "ISO-8859-1"));

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * serialize된 스트링을 객체로 돌린다.
	 *
	 * @param data
	 * @return
	 */
	public static Object deserialize(String data) {

		Object object = null;

		try {
			// Convert the previous serialized String back into a byte array
			byte[] bytes = EncodingUtils.getBytes(decode(data), "ISO-8859-1");

			// Next, deserialize the byte array to an object
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			object = ois.readObject();
			ois.close();
			bais.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return object;
	}

	/**
	 * 파일에 직렬화를 시킨다.
	 *
	 * @param context [in] -
	 * @param fileName [in] -
	 * @param serializable [in] -
	 *
	 * @return -
	 */
	public static void saveSerialize(Context context, String fileName, Object serializable) {

		try {

			// MODE_PRIVATE replaces any existing file of this name in the app's own files
			// directory. The object must be Serializable.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				ObjectOutputStream os = new ObjectOutputStream(fos);

				os.writeObject(serializable);
				os.close();
			} finally {
				fos.close();
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 직렬화된 내용을 사용할 수 있도록 로드 해준다.
	 *
	 * @param context [in] -
	 * @param fileName [in] -
	 *
	 * @return -
	 */
	public static Object loadSerialize(Context context, String fileName) {

		// Stays null when the file is missing or cannot be read.
		Object object = null;

		try {

			FileInputStream fis = context.openFileInput(fileName);
			try {
				ObjectInputStream is = new ObjectInputStream(fis);

				object = is.readObject();
				is.close();
			} finally {
				fis.close();
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return object;

	}
}
