/*
 * Performs the same request cycle as the Apache task using HttpURLConnection. POST writes the
 * mParams string as a UTF-8 body, and GET sends no body. mHeader is never applied, and the body is
 * always read as ISO-8859-1 regardless of mCharsetName. Cookies are not supported and both getters
 * return null. Results reach mCallback through the same three response types.
 */
package com.fenravo.guesthouse.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAsyncTaskOfURL extends NetworkAsyncTask {

	private final String TAG = NetworkAsyncTaskOfURL.class.getSimpleName();
	
	private String mErrorMsg;
	/**
	 * POST body text. It is set only when the params passed are a String.
	 */
	private String mParams;


	@Override
	public void setResponseDataType(
			com.fenravo.guesthouse.net.NetworkAsyncTask.DataType dataType) {
		super.setResponseDataType(dataType);
	}
	@Override
	public void setRequestData(String url) {
		super.setRequestData(url);
	}
	@Override
	public void setRequestData(String url, Object params) {
		super.setRequestData(url, params);
		// With non-String or null params, mParams stays null. PrintWriter.write then throws a
		// NullPointerException, which the generic catch records as the error.
		if(params != null){
			if(params instanceof String){
				mParams = (String) params;
			}
		}
	}
	@Override
	public void setRequestHeader(HashMap<String, String> header) {
		super.setRequestHeader(header);
	}
	@Override
	public void setRequestCallback(INetworkCallback cb) {
		super.setRequestCallback(cb);
	}

	@Override
	public List<Cookie> getCookies() {
		return null;
	}

	@Override
	public List<Cookie> getCookies(String url) {
		return null;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mCallback.onNetworkStart();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(Void... params) {

		String result = null;
		StringBuilder sb = new StringBuilder();

		try{

			URL url = new URL(mUrl);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, 10000 ms; reads use the platform default.
			connect.setConnectTimeout(10000);

			PrintWriter pw = null;

			if(mHttpType == HttpType.TYPE_POST){
				// Output mode and method must be set before getOutputStream, because opening the
				// stream connects the request.
				connect.setDoOutput(true);
				connect.setRequestMethod("POST");
				pw = new PrintWriter(new OutputStreamWriter(connect.getOutputStream(), "UTF-8"));
				pw.write(mParams);
				pw.flush();
			}else{
				connect.setDoOutput(false);
				connect.setRequestMethod("GET");
			}


			// getResponseCode completes the exchange, so the body must already be flushed at this
			// point.
			if(connect.getResponseCode() == HttpURLConnection.HTTP_OK){

				InputStream is = connect.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream(), "iso-8859-1"), 8);

				for(String line=null; (line = br.readLine()) != null;) {
					sb.append(line + "\n");
				}

				is.close();
				br.close();
				// The writer is closed only on the success path; on an error status it is left
				// open.
				if(pw != null){
					pw.close();
				}

				result = sb.toString();

			}else{
				mErrorMsg = "Network Server Error!";
			}

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch (IOException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch(Exception ex){
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		}

		return result;
	
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Same outcome rules as the Apache task, except that the task is not cancelled after a
		// failure.
		if(result != null && result.length() > 0){

			if(mDataType == DataType.TYPE_JSON){

				try {
					JSONObject json = new JSONObject(result);
					mCallback.onNetworkComplete(json);
				} catch (JSONException e) {
					mCallback.onNetworkError("Make json Error!!!");
				}

			}else if(mDataType == DataType.TYPE_JSON_SMART){
				
				try {

					// Unlike the Apache task, the text is parsed as received, whatever
					// mIsUrlDecoding is. Only an object is passed on; an array or bare value is a
					// parse error.
					Object json = JSONValue.parseStrict(result);
					if(json instanceof net.minidev.json.JSONObject){
						mCallback.onNetworkComplete(json);
					}else{
						mCallback.onNetworkError("Make json Error!!!");
					}

				} catch (ParseException e) {
					mCallback.onNetworkError("Make json Error!!!");
				}

			}else{
				mCallback.onNetworkComplete(result);
			}

		}else{
			if(mErrorMsg != null){
				mCallback.onNetworkError(mErrorMsg);
			}else{
				mCallback.onNetworkError("Data is Null!!!");
			}
		}
	}




	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation is only logged; mCallback receives no error notice.
		Log.d(TAG, "onCancelled!!!");
	}



}
