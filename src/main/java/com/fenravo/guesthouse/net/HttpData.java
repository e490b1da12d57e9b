/*
 * Holds parsed response data in three keyed stores: single maps, plain strings, and lists of maps.
 * The map store and the string store each pair a HashMap with an ArrayList. The list records keys
 * in the order they were added, because HashMap iteration order is not insertion order. Any
 * accessor creates a store's containers on first use, so getters return an empty container rather
 * than null, though a keyed lookup still returns null for an absent key. The list-of-maps store
 * keeps no order list.
 */
package com.fenravo.guesthouse.net;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpData {

	private HashMap<String, HashMap<String, Object>> mMapedMap;
	/**
	 * Insertion order of keys in mMapedMap. It is created together with mMapedMap, so the two are
	 * always both null or both present.
	 */
	private ArrayList<String> mMapedSequence;

	private HashMap<String, String> mStringMap;
	private ArrayList<String> mStringMapSequence;

	private HashMap<String, ArrayList<HashMap<String, Object>>> mMapedListMap;


	public void addMapedData(String key, HashMap<String, Object> map){
		if(mMapedMap == null){
			mMapedMap = new HashMap<String, HashMap<String,Object>>();
			mMapedSequence = new ArrayList<String>();
		}
		// Adding an existing key replaces the stored map, but the key is appended to the sequence
		// again, so it then appears twice there.
		mMapedMap.put(key, map);
		mMapedSequence.add(key);
	}

	public HashMap<String, HashMap<String, Object>> getMapedMap(){
		if(mMapedMap == null){
			mMapedMap = new HashMap<String, HashMap<String,Object>>();
			mMapedSequence = new ArrayList<String>();
		}
		return mMapedMap;
	}

	public HashMap<String, Object> getMapedMapByKey(String key){
		if(mMapedMap == null){
			mMapedMap = new HashMap<String, HashMap<String,Object>>();
			mMapedSequence = new ArrayList<String>();
		}
		// Returns null when no map was added under this key.
		return mMapedMap.get(key);
	}

	public ArrayList<String> getMapedSequence(){
		if(mMapedMap == null){
			mMapedMap = new HashMap<String, HashMap<String,Object>>();
			mMapedSequence = new ArrayList<String>();
		}
		return mMapedSequence;
	}


	public void addStringData(String key, String value){
		if(mStringMap == null){
			mStringMap = new HashMap<String, String>();
			mStringMapSequence = new ArrayList<String>();
		}
		// As with maps, a repeated key overwrites the value but is listed twice in
		// mStringMapSequence.
		mStringMap.put(key, value);
		mStringMapSequence.add(key);
	}

	public HashMap<String, String> getStringData(){
		if(mStringMap == null){
			mStringMap = new HashMap<String, String>();
			mStringMapSequence = new ArrayList<String>();
		}
		return mStringMap;
	}

	public String getStringDataOfKey(String key){
		if(mStringMap == null){
			mStringMap = new HashMap<String, String>();
			mStringMapSequence = new ArrayList<String>();
		}
		return mStringMap.get(key);
	}

	public ArrayList<String> getStringDataSequence(){
		if(mStringMap == null){
			mStringMap = new HashMap<String, String>();
			mStringMapSequence = new ArrayList<String>();
		}
		return mStringMapSequence;
	}

	public void addMapedList(String key, ArrayList<HashMap<String, Object>> mapedList){
		if(mMapedListMap == null){
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String,Object>>>();
		}
		mMapedListMap.put(key, mapedList);
	}

	public HashMap<String, ArrayList<HashMap<String, Object>>> getMapedListData(){
		if(mMapedListMap == null){
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String,Object>>>();
		}
		return mMapedListMap;
	}

	public ArrayList<HashMap<String, Object>> getMapedList(String key){
		if(mMapedListMap == null){
			mMapedListMap = new HashMap<String, ArrayList<HashMap<String,Object>>>();
		}
		return mMapedListMap.get(key);
	}


	/**
	 * Only the string store, its sequence and the list store are emptied. Maps added through
	 * addMapedData and their sequence remain.
	 */
	public void clear(){
		if(mStringMapSequence != null){
			mStringMapSequence.clear();
		}
		if(mStringMap != null){
			mStringMap.clear();
		}

		if(mMapedListMap != null){
			mMapedListMap.clear();
		}

	}

}
