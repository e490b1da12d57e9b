/*
 * Keeps one process-wide map from endpoint name to URL. It is built from a JSON object whose
 * "lists" array holds entries with "name" and "url". initUrlData rebuilds the map from server data
 * and saves that JSON in preferences under "API". urlData builds the map lazily from the saved
 * copy on first call. Both methods are synchronized on the class, so a rebuild and a lazy load
 * cannot interleave.
 */
package com.fenravo.guesthouse.net;

import com.fenravo.guesthouse.PreferenceDB;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import net.minidev.json.parser.ParseException;

public class HttpUrlData {
	
	private static HashMap<String, String> urlData;
	
	private HttpUrlData(){
		
	}

	public synchronized static HashMap<String, String> urlData(){
		
		if(urlData == null){
			
			urlData = new HashMap<String, String>();
			String strUrl = PreferenceDB.getString("API", "");
			
			try {

				// If the saved text fails to parse, the exception is only logged and the empty map
				// stays cached. Later calls do not retry until initUrlData replaces it.
				JSONArray arr = (JSONArray) ((JSONObject) JSONValue.parseStrict(strUrl)).get("lists");
				
				for(int i=0, s=arr.size(); i<s; i++){
					JSONObject url = (JSONObject) arr.get(i);
					// Appending "" turns a missing name or url into the text "null" instead of a
					// null entry.
					urlData.put(url.get("name")+"", url.get("url")+"");
				}
								
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return urlData;
	}
	
	public synchronized static boolean initUrlData(Object data){
		
		urlData = new HashMap<String, String>();
		
		JSONObject jsonData = (JSONObject) data;
		
		JSONArray arr = (JSONArray) jsonData.get("lists");
		
		for(int i=0, s=arr.size(); i<s; i++){
			JSONObject url = (JSONObject) arr.get(i);
			urlData.put(url.get("name")+"", url.get("url")+"");
		}
		
		// The JSON is saved only after every entry has been read, so a malformed entry that throws
		// here leaves the preference unchanged.
		PreferenceDB.putString("API", jsonData.toJSONString());
		
		return true;
		
	}
}
