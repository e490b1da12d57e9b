/*
 * Base for tasks that fetch one URL in the background and hand the body to an INetworkCallback.
 * Callers set the URL, method, headers, callback and response type through the setters before
 * execute. Subclasses perform the request in doInBackground and parse the text in onPostExecute
 * according to mDataType. mIsRunning is true from onPreExecute until onPostExecute or onCancelled,
 * and NetworkAsyncPool reads it to report activity.
 */
package com.fenravo.guesthouse.net;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

public abstract class NetworkAsyncTask extends AsyncTask<Void, Void, String> {

	public enum HttpType {
		TYPE_GET,
		TYPE_POST
	}
	
	public enum DataType {
		TYPE_STR,
		TYPE_JSON,
		TYPE_JSON_SMART
	}
	
	protected INetworkCallback mCallback;

    protected HashMap<String, String> mHeader;

	protected HttpType mHttpType = HttpType.TYPE_GET;
	protected DataType mDataType = DataType.TYPE_STR;
	
	protected String mUrl;
	/**
	 * ISO-8859-1 maps each byte to exactly one char, so response bytes pass into the string
	 * without loss.
	 */
	protected String mCharsetName = "iso-8859-1";
	protected boolean mIsUrlDecoding = true;
	
	public boolean mIsRunning;
	

	public void setResponseDataType(DataType dataType){
		mDataType = dataType;
	}
	
	public void setCharsetName(String charsetName){
		mCharsetName = charsetName;
	}
	
	public void setUrlDecoding(boolean isUrlDecoding){
		mIsUrlDecoding = isUrlDecoding;
	}
	
	
	public void setRequestData(String url){
		mHttpType = HttpType.TYPE_GET;
		mUrl = url;
	}
	
	/**
	 * Choosing this overload is what switches the task to POST. The base class keeps only the URL;
	 * subclasses decide how params become a body.
	 */
	public void setRequestData(String url, Object params){
		mHttpType = HttpType.TYPE_POST;
		mUrl = url;
	}
	public void setRequestCallback(INetworkCallback cb){
		mCallback = cb;
	}
	public void setRequestHeader(HashMap<String, String> header){
		mHeader = header;
	}

	public abstract List<Cookie> getCookies();
	public abstract List<Cookie> getCookies(String url);
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIsRunning = true;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mIsRunning = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mIsRunning = false;
	}
	
	

}
