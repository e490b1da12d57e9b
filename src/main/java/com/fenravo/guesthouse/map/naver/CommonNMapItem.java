/*
 * Holds one map marker as an immutable value built through the nested Build helper. It carries a
 * title, a coordinate, an icon and a string map, which CommonNMapFragment passes to the map SDK.
 */
package com.fenravo.guesthouse.map.naver;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class CommonNMapItem
{
	public final String TITLE;
	public final double LAT;
	public final double LNG;
	public final Drawable RES;
	public final HashMap<String, String> DATA;
	
	public CommonNMapItem(CommonNMapItem.Build helper)
	{
		TITLE = helper.title;
		LAT = helper.lat;
		LNG = helper.lng;
		RES = helper.res;
		// Keeps the very map the builder was given, so later changes to that map show through this
		// field.
		DATA = helper.data;
	}
	

	public static final class Build
	{
		private String title;
		/**
		 * Defaults to 0.0 when setPoint is never called, so the item would sit at latitude 0,
		 * longitude 0.
		 */
		private double lat, lng;
		private Drawable res;
		private HashMap<String, String> data;
		
		public Build setTitle(String title)
		{
			this.title = title;
			return this;
		}
		
		public Build setIcon(Drawable res)
		{
			this.res = res;
			return this;
		}
		
		/**
		 * Latitude comes first here, while the fragment hands the SDK longitude first.
		 */
		public Build setPoint(double lat, double lng)
		{
			this.lat = lat;
			this.lng = lng;
			return this;
		}
		
		public Build setData(HashMap<String, String> data){
			this.data = data;
			return this;
		}
		
		public CommonNMapItem build()
		{
			return new CommonNMapItem(this);
		}
	}
}
