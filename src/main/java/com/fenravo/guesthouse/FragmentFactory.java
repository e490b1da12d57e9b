/*
 * Maps IFragment request codes to new fragment instances, optionally attaching a Bundle as the
 * fragment's arguments.
 */
package com.fenravo.guesthouse;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenravo.guesthouse.fragment.GuestHouseMoreNotice;
import com.fenravo.guesthouse.fragment.GuestHouseMoreRegist;

public class FragmentFactory {	
	public interface IFragment{
		int GET = 0;
		int GET_GUESTHOUSE = 1000;
		int GET_GUESTHOUSE_NOTICE = 4001;
		int GET_GUESTHOUSE_REGIST = 4002;
		int GET_GUESTHOUSE_REGIST_FORM = 4003;
	}
	
	/**
	 * Only GET_GUESTHOUSE_NOTICE and GET_GUESTHOUSE_REGIST build a fragment; every other code
	 * returns null, so the Bundle overloads need one of those two.
	 */
	public static Fragment getFragment(int getType){
		Fragment fragment = null;
		switch (getType) {		
		case IFragment.GET_GUESTHOUSE_NOTICE:
			fragment = new GuestHouseMoreNotice();
			break;
		case IFragment.GET_GUESTHOUSE_REGIST:
			fragment = new GuestHouseMoreRegist();
			break;
		}
		return fragment;
	}	
	
	public static Fragment getFragment(int getType, Bundle bundle){
		Fragment fragment = getFragment(getType);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment getFragment(int getType, Bundle bundle, boolean isTopFragment){
		Fragment fragment = getFragment(getType);
		fragment.setArguments(bundle);
		return fragment;
	}
}
