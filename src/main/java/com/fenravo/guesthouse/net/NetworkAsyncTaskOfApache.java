/*
 * Runs a request with Apache HttpClient. POST sends the configured headers and a form or multipart
 * entity, while GET sends neither. On status 200 the body is read as text with mCharsetName. Any
 * other status or exception records mErrorMsg and returns null. onPostExecute, on the UI thread,
 * turns the text into an org.json object, a json-smart object or a plain string according to
 * mDataType, and reports through mCallback.
 */
package com.fenravo.guesthouse.net;

import com.fenravo.guesthouse.data.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONValue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAsyncTaskOfApache extends NetworkAsyncTask {

	private String mErrorMsg;
	/**
	 * POST body built by setRequestData. It stays null when params is null or of another type, and
	 * the POST then goes without a body.
	 */
	private HttpEntity mEntry;
	private HttpClient mHttpClient;

	@Override
	public void setResponseDataType(
			com.fenravo.guesthouse.net.NetworkAsyncTask.DataType dataType) {
		super.setResponseDataType(dataType);
	}

	@Override
	public void setRequestData(String url) {
		super.setRequestData(url);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setRequestData(String url, Object params) {
		super.setRequestData(url, params);
		if(params == null){
			;
		}else if(params instanceof ArrayList){
			try {
				mEntry = new UrlEncodedFormEntity((ArrayList<NameValuePair>)params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}else if(params instanceof HashMap){

			MultipartEntity entry = new MultipartEntity();

			HashMap<String, ContentBody> data = (HashMap<String, ContentBody>) params;

			Iterator<String> iter = data.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();
				ContentBody body = data.get(key);

				entry.addPart(key, body);
			}
			mEntry = entry;

		}
	}

	@Override
	public void setRequestCallback(INetworkCallback cb) {
		super.setRequestCallback(cb);
	}

	@Override
	public void setRequestHeader(HashMap<String, String> header) {
		super.setRequestHeader(header);
	}

	@Override
	public List<Cookie> getCookies() {
		// Cookies come from the client of the most recent request. The result is null before any
		// request has run.
		return mHttpClient != null ? ((DefaultHttpClient)mHttpClient).getCookieStore().getCookies() : null;
	}

	@Override
	public List<Cookie> getCookies(String url) {
		List<Cookie> list = null;
		try {
			// Replaces mHttpClient, so a later getCookies() returns this GET's cookies. Any
			// exception is swallowed and null is returned.
			mHttpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			mHttpClient.execute(get);
			list = ((DefaultHttpClient)mHttpClient).getCookieStore().getCookies();

		} catch (Exception e) {
		}
		return list;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// mCallback must be set before execute; otherwise this throws a NullPointerException on
		// the UI thread.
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

		try {
			mHttpClient = new DefaultHttpClient();

			HttpParams param = mHttpClient.getParams();
			// 17000 ms applies both to opening the connection and to each socket read.
			HttpConnectionParams.setConnectionTimeout(param, 17000);
			HttpConnectionParams.setSoTimeout(param, 17000);

			HttpResponse res;

			if(mHttpType == HttpType.TYPE_POST){
				HttpPost httpPost = new HttpPost(mUrl);

				// Headers are applied only on the POST path; a GET carries none of mHeader.
				if(mHeader != null){
					Iterator<String> iter = mHeader.keySet().iterator();

					while(iter.hasNext()){
						String key = iter.next();
						httpPost.addHeader(key,mHeader.get(key));
					}

				}

				if(mEntry != null){
					httpPost.setEntity(mEntry);
				}

				res = mHttpClient.execute(httpPost);

			}else{
				HttpGet httpGet = new HttpGet(mUrl);
				res = mHttpClient.execute(httpGet);
			}

			// Only exactly 200 counts as success. Other 2xx codes are reported as "Network Server
			// Error!".
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				InputStream is = res.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, mCharsetName), 8);

				// readLine strips line endings, and a "\n" is appended to each line. So "a\r\nb"
				// becomes "a\nb\n", and the body always ends with a newline.
				for(String line=null; (line = br.readLine()) != null;) {
					sb.append(line + "\n");
				}

				is.close();
				br.close();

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
		} catch(OutOfMemoryError ex){
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// An empty string is treated like a failure. mErrorMsg is preferred when set, otherwise
		// the generic text is used.
		if(result != null && result.length() > 0){

			if(mDataType == DataType.TYPE_JSON){

				try {
					// org.json requires a top-level object; an array body fails here and is
					// reported as a JSON error.
					JSONObject json = new JSONObject(result);
					mCallback.onNetworkComplete(json);
				} catch (JSONException e) {
					mCallback.onNetworkError("Make json Error!!!");
				}

			}else if(mDataType == DataType.TYPE_JSON_SMART){

				try {

					// After URL-decoding, raw newlines become the two characters \n so the strict
					// parser accepts them inside strings. Only an object is passed on; an array or
					// bare value is a parse error.
					Object json = JSONValue.parseStrict(mIsUrlDecoding ? CommonUtil.decodeString(result).replace("\n", "\\n") : result);
					if(json instanceof net.minidev.json.JSONObject){
						mCallback.onNetworkComplete(json);
					}else{
						mCallback.onNetworkError("Make json Error!!!");
					}

				} catch (ParseException e) {
					mCallback.onNetworkError("Make json Error!!!");
				} catch (net.minidev.json.parser.ParseException e) {
					e.printStackTrace();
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

			this.cancel(true);

		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();


	}

}
