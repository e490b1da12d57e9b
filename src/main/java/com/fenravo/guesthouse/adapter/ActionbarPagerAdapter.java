/*
 * Pager adapter that builds one fragment per entry of an integer list through FragmentFactory.
 * Each fragment gets the entry as "section" plus every extra pair added so far. lists maps each
 * position to the fragment created for it while the pager keeps that page.
 */
package com.fenravo.guesthouse.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fenravo.guesthouse.FragmentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActionbarPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Integer> actionList; 
	
	 HashMap<Integer, Fragment> lists = new HashMap<Integer, Fragment>();
	HashMap<String, String> extraDatas;
	
	public ActionbarPagerAdapter(FragmentManager fm,ArrayList<Integer> list) {
		super(fm);
		actionList = list;
		extraDatas = new HashMap<String, String>();
	}
	
	/**
	 * Only fragments created after this call receive the pair; pages already built keep their
	 * bundle.
	 */
	public void addExtraData(String key, String value) {
		extraDatas.put(key, value);
	}
	@Override
    public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("section", actionList.get(position));
		Set<String> keySet = extraDatas.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			// Extras are written after "section", so an extra whose key is "section" would replace
			// the int with a string.
			bundle.putString(key, extraDatas.get(key));
		}
		Fragment fragment = FragmentFactory.getFragment(actionList.get(position), bundle);
		lists.put(position, fragment);
        return fragment;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Dropping the entry keeps lists limited to pages the pager still holds.
		lists.remove(position);
	}
	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return actionList == null ? 0 : actionList.size();
	}
	
	

}
