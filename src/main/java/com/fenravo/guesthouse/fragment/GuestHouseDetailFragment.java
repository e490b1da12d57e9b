/*
 * Shows the detail screen for one guesthouse. It reads a name and idx from its arguments, asks the
 * shared HttpDataConnector for the detail record, and fills the inflated gh_detail layout when
 * onHttpDataComplete receives that record. onCreateView stores this object in the static _instance
 * and pushes it on MainActivity's backHistory. onActivityCreated then calls init, which starts the
 * request and has initUI bind every view field that the response handler later writes to. Most
 * click handlers send an analytics event and add a sub-screen fragment to R.id.container on top of
 * this one. The dial, map, room, share and chat actions read fields that are filled only by the
 * detail response.
 */
package com.fenravo.guesthouse.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.kr.drabetia.guesthouse.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.RecycleUtils;
import com.fenravo.guesthouse.adapter.PhotoPagerAdapter;
import com.fenravo.guesthouse.fragment.common.CommonFragment;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the fragment and the IHttpDataCallback for its own detail request, so the data
 * handler writes straight into the fields and views held here.
 */
public class GuestHouseDetailFragment extends CommonFragment implements
		IHttpDataCallback {
	private String name;
	private String idx;
	private String url;
	private String callNumber;
	private String kakaoUrl;
	private String address;
	/**
	 * Set from the response's ghFavorFlag. While it is true, the call button opens the benefit
	 * popup instead of dialing, and the user dials from btnBenefitCall inside that popup. It
	 * starts false, so before the response arrives the call button dials directly.
	 */
	public boolean isBenefit=false;
	private TextView nameText,nameRealText,priceText,addressText,introText,inTime,outTime,picCount,roadAddressText;
	private String longitude;
	private String latitude;
	private Button backBtn,realBackBtn,lawBtn,callBtn,roomBtn,shareBtn,realShareBtn;
	private Button allPicture,benefitClose,shareClose;
	private LinearLayout themeAdder,shareKakaoBtn,shareSmsBtn,benefitAdder;
	private RelativeLayout ghKakao,homePageBtn,ghBlog,benefit,benefitLayer,ghInfo,ghTheme,shareLayer,mapBtn,realTop;
	private HorizontalScrollView ghThemeScroll;
	private ImageView typeSingle,typeDouble,typeTwin,typeTriple,typeFloor,typeFamily,typeDomitory;
	/**
	 * Dial button inside the benefit popup; it dials callNumber exactly like the plain call path.
	 */
	public Button btnBenefitCall;
	
	
	/**
	 * Comma-joined theme names, built in onHttpDataComplete and used only in the share text. For
	 * example, themes A and B give "A, B".
	 */
	private String themeNames;
	
	private ScrollView scr;
	/**
	 * Kept in a field so that onDestroyView can remove this same listener instance from the
	 * observer.
	 */
	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	
	private ViewPager vfImage;
	
	/**
	 * Reassigned in every onCreateView, so it refers to the latest instance whose view was
	 * created. The back buttons remove that instance, and init registers it as the request's
	 * callback.
	 */
	public static GuestHouseDetailFragment _instance;

	/**
	 * Arguments survive re-creation of the fragment by the system, so name and idx travel in the
	 * Bundle that init reads rather than in fields.
	 */
	public static GuestHouseDetailFragment newInstance(String guestHouseName,String guestHouseIdx) {
		GuestHouseDetailFragment guestHouseDetail = new GuestHouseDetailFragment();

		Bundle args = new Bundle();
		args.putString("name", guestHouseName);
		args.putString("idx", guestHouseIdx);
		guestHouseDetail.setArguments(args);

		return guestHouseDetail;
	}

	@Override
	public void onResume() {
		Log.d(getClass().getSimpleName(),"onResume()");
		super.onResume();

	}
	/**
	 * Root of gh_detail. Every findViewById in this class searches it, so it must be set before
	 * initUI runs.
	 */
	public View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registered before the view is returned. Both back buttons later pop the last backHistory
		// entry, which relies on this screen still being the newest entry.
		_instance = this;
		MainActivity._instance.backHistory.add(_instance);

		// Inflated without a parent, so the root's layout params from the XML are not resolved
		// against container; the fragment manager attaches the view itself.
		mView = inflater
				.inflate(R.layout.gh_detail, null);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTrackingScreenName(R.string.ga_detail);
		// init needs mView, which onCreateView has already set by the time onActivityCreated runs.
		init();
	}

	/**
	 * Needs non-null arguments, so the fragment must be created through newInstance. The request
	 * is started before initUI, and the callback writes to the view fields that initUI assigns.
	 */
	protected void init() {
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		idx = bundle.getString("idx");
		HttpDataConnector.getInstance().getGuesthouseDetail(
				MainActivity._instance, GuestHouseDetailFragment._instance,idx);

		initUI();
	}

	/**
	 * Looks up each view in mView and attaches its handlers. The handlers read fields such as
	 * callNumber, address and url at click time, so they see the values that the response stores
	 * later.
	 */
	public void initUI() {
		((TextView) mView.findViewById(R.id.gh_detail_view_title))
				.setText(name);
		((TextView) mView.findViewById(R.id.gh_detail_real_view_title))
		.setText(name);
		backBtn = (Button) mView.findViewById(R.id.gh_detail_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Removes this screen in a new transaction and pops the last backHistory entry,
				// undoing the add made in onCreateView. realBackBtn does the same from the fixed
				// top bar.
				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				ft.remove(GuestHouseDetailFragment._instance);
				ft.commit();
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size()-1);
			}
		});

		btnBenefitCall = (Button) mView.findViewById(R.id.gh_benefit_call);
		btnBenefitCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// callNumber comes from ghServiceTel. ACTION_DIAL opens the dialer with the number
				// filled in and needs no call permission.
				Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+callNumber));
				MainActivity._instance.startActivity(call);
			}
		});
		
		realBackBtn = (Button) mView.findViewById(R.id.gh_detail_real_back_btn);
		realBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				ft.remove(GuestHouseDetailFragment._instance);
				ft.commit();
				MainActivity._instance.backHistory.remove(MainActivity._instance.backHistory.size()-1);
			}
		});

		// Shows "page/total" for the photo pager; the page listener set in onHttpDataComplete
		// updates it.
		picCount = (TextView) mView.findViewById(R.id.gh_detail_pic_count);

		shareBtn = (Button) mView.findViewById(R.id.right_menu);
		// This button and realShareBtn both only reveal shareLayer. One sits in the normal header
		// and the other in the fixed bar that the scroll listener toggles.
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareLayer.setVisibility(View.VISIBLE);
			}
		});
		
		realShareBtn = (Button) mView.findViewById(R.id.right_real_menu);
		realShareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareLayer.setVisibility(View.VISIBLE);
			}
		});
		
		realTop = (RelativeLayout) mView.findViewById(R.id.real_top) ;
		
		nameText = (TextView)mView.findViewById(R.id.gh_detail_name);
		priceText = (TextView)mView.findViewById(R.id.gh_detail_price);
		roadAddressText = (TextView) mView.findViewById(R.id.gh_road_adress);
		addressText = (TextView)mView.findViewById(R.id.gh_adress);
		benefit = (RelativeLayout) mView.findViewById(R.id.gh_benefit);
		
		typeSingle = (ImageView)mView.findViewById(R.id.type_single);
		typeDouble = (ImageView)mView.findViewById(R.id.type_double);
		typeTwin = (ImageView)mView.findViewById(R.id.type_twin);
		typeTriple = (ImageView)mView.findViewById(R.id.type_triple);
		typeFloor = (ImageView)mView.findViewById(R.id.type_floor);
		typeFamily = (ImageView)mView.findViewById(R.id.type_family);
		typeDomitory = (ImageView)mView.findViewById(R.id.type_domitory);
		
		introText = (TextView)mView.findViewById(R.id.gh_intro_text);
		themeAdder = (LinearLayout) mView.findViewById(R.id.gh_detail_theme_add);
		inTime = (TextView)mView.findViewById(R.id.gh_intime);
		outTime = (TextView)mView.findViewById(R.id.gh_outtime);
		homePageBtn = (RelativeLayout) mView.findViewById(R.id.gh_detail_homepage);
		
		vfImage = (ViewPager)mView.findViewById(R.id.gh_detail_vp);
		// Stops the parent from intercepting this touch, so horizontal swipes page the photos
		// instead of scrolling the ScrollView. Returning false still lets the pager handle the
		// event itself.
		vfImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	    scr = (ScrollView)mView.findViewById(R.id.scr);
	    // The view tree observer reports scrolls anywhere in the window, not only in scr, so the
	    // listener re-checks the name row's position on each report.
	    scr.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				View top = mView.findViewById(R.id.gh_detail_name);
				
				// show the fixed top bar once the name row has scrolled off screen
				int[] locations = new int[2];
				if (top != null) {
					top.getLocationOnScreen(locations);
					// getLocationOnScreen fills x and y. A y above 0 means the name row's top is
					// still below the top of the screen: y=120 hides the fixed bar, while y=0 or
					// y=-5 shows it.
					if (locations[1] > 0) {
						realTop.setVisibility(View.GONE);
					} else {
						realTop.setVisibility(View.VISIBLE);
					}
				}

			}
		});
	    ghTheme = (RelativeLayout) mView.findViewById(R.id.gh_detail_theme);
	    // The theme row and the theme strip below both open the same theme screen; only this row
	    // sends an analytics event.
	    ghTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "테마", "", null).build());
				
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailThemeFragment newtf = GuestHouseDetailThemeFragment.newInstance(name, idx);
				// add rather than replace keeps this fragment and its view underneath the new
				// screen. No addToBackStack call is made here for any of the sub-screens.
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    ghThemeScroll = (HorizontalScrollView) mView.findViewById(R.id.gh_detail_theme_scroll);
	    ghThemeScroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailThemeFragment newtf = GuestHouseDetailThemeFragment.newInstance(name, idx);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    
	    ghInfo = (RelativeLayout) mView.findViewById(R.id.gh_detail_info);
	    ghInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "입실정보","", null).build());
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailInfoFragment newtf = GuestHouseDetailInfoFragment.newInstance(name, idx);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    
	    allPicture = (Button) mView.findViewById(R.id.gh_detail_allpic);
	    allPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "모든사진보기", "", null).build());
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailPhotoFragment newtf = GuestHouseDetailPhotoFragment.newInstance(name, idx);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    ghKakao = (RelativeLayout) mView.findViewById(R.id.gh_detal_kakao);
	    ghKakao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty kakaoUrl means no channel is set, and the view is then also hidden. The
				// value is only filled from the detail response, so it is null until then.
				if(kakaoUrl != null && !kakaoUrl.equals("")){
					EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
					easyTracker.send(MapBuilder.createEvent("상세페이지", "카카오문의", "", null).build());
					Uri uri = Uri.parse("kakaoplus://plusfriend/friend/"+kakaoUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					try{
						// ActivityNotFoundException is caught and ignored, so if no app handles
						// the scheme the tap does nothing.
						startActivity(intent);
					}catch(ActivityNotFoundException e){
					}
				}
			}
		});
	    ghBlog = (RelativeLayout) mView.findViewById(R.id.gh_detail_blog);
	    ghBlog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "블로그리뷰", "", null).build());
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				// GuestHouseDetailBlogFragment takes idx first, unlike the theme, info and photo
				// screens, which take name first.
				GuestHouseDetailBlogFragment newtf = GuestHouseDetailBlogFragment.newInstance(idx,name);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    roomBtn = (Button) mView.findViewById(R.id.gh_detail_room_btn);
	    roomBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "객실정보/요금", "", null).build());
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				// url is ghPricePage from the response and stays null until that response is
				// stored.
				GuestHouseDetailRoomFragment newtf = GuestHouseDetailRoomFragment.newInstance(idx,name,url);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});
	    callBtn = (Button) mView.findViewById(R.id.gh_detail_call);
	    callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "전화연결", "", null).build());
				// With benefits present, the tap only shows the popup; dialing then happens
				// through btnBenefitCall.
				if(isBenefit){
					benefitLayer.setVisibility(View.VISIBLE);
				}else{
					Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+callNumber));
					MainActivity._instance.startActivity(call);
				}
			}
		});
	    
	    lawBtn = (Button) mView.findViewById(R.id.law_btn);
		lawBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "법적고지", "", null).build());
				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailLawFragment newtf = GuestHouseDetailLawFragment.newInstance(name);
				ft.add(R.id.container, newtf);
				ft.commit();
			}
		});
		
		mapBtn = (RelativeLayout) mView.findViewById(R.id.detail_map_btn);
		mapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "주소", "", null).build());
				FragmentTransaction ft = MainActivity._instance
						.getSupportFragmentManager().beginTransaction();
				// Passes the response's ghAddress, ghMapY as latitude and ghMapX as longitude, all
				// as strings.
				GuestHouseDetailMapFragment newtf = GuestHouseDetailMapFragment.newInstance(name,address,latitude,longitude);
				ft.add(R.id.container, newtf);
				ft.commit();
			}
		});
		
		// This row is visible only when ghFavorFlag is not "N", so the popup can be opened from
		// here only in that case.
		benefit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "야놀자회원만의특권", "", null).build());
				benefitLayer.setVisibility(View.VISIBLE);
			}
		});
		benefitLayer = (RelativeLayout)mView.findViewById(R.id.benefit_popup);
		// An empty click listener makes the popup consume taps, so they do not fall through to the
		// views beneath it.
		benefitLayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		benefitAdder = (LinearLayout) mView.findViewById(R.id.benefit_adder);
		
		benefitClose = (Button)mView.findViewById(R.id.benefit_popup_close);
		benefitClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				benefitLayer.setVisibility(View.GONE);
			}
		});
		
		shareLayer = (RelativeLayout)mView.findViewById(R.id.share_popup);
		// Same purpose as the empty listener on benefitLayer: taps inside the share popup stay in
		// the popup.
		shareLayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		shareClose = (Button) mView.findViewById(R.id.share_popup_close);
		shareClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareLayer.setVisibility(View.GONE);
			}
		});
		
		shareKakaoBtn = (LinearLayout) mView.findViewById(R.id.kakao_share_btn);
		shareKakaoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "카카오톡공유하기", "", null).build());
				shareLayer.setVisibility(View.GONE);
				// The popup is hidden first, so it is already closed when the user comes back from
				// the share target.
				sendKaKaoAppLink();
			}
		});
		
		shareSmsBtn = (LinearLayout) mView.findViewById(R.id.sms_share_btn);
		shareSmsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(MainActivity._instance);
				easyTracker.send(MapBuilder.createEvent("상세페이지", "문자로공유하기", "", null).build());
				shareLayer.setVisibility(View.GONE);
				sendSMS();
			}
		});
		
	}
	
	/**
	 * Builds the share text as the title, then lines for name, address and the joined theme names,
	 * then a fixed link. The fields are read at share time, so the text reflects whatever the
	 * response has stored by then.
	 */
	private String makeMessage(String title){
		String shareTitle="";
		shareTitle = title;
		shareTitle = shareTitle + "\n업체명 :"+name;
		shareTitle = shareTitle + "\n주소 : "+address;
		shareTitle = shareTitle + "\n테마 : "+themeNames;
		try {
			URLEncoder.encode("idx=" + idx, "UTF-8");
			shareTitle = shareTitle + "\n\nhttp://goo.gl/bGcUNc";
		} catch (UnsupportedEncodingException e) {
			
		}
		return shareTitle;
	}
	
	/**
	 * An smsto: URI with no number opens a messaging app with no recipient, and the message text
	 * goes in the sms_body extra.
	 */
	private void sendSMS(){
		String shareTitle="이 게스트하우스 어때요?";
		shareTitle = makeMessage(shareTitle);
		Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
		intent.putExtra("sms_body", shareTitle);
		MainActivity._instance.startActivity(intent);
	}
	
	/**
	 * Looks up every activity that accepts a plain-text ACTION_SEND. For each one whose class name
	 * contains kakao.talk, it targets that component and starts it with the share text. If none
	 * matches, it opens the store page for the package named in the market URI.
	 */
	private void sendKaKaoAppLink(){
		String shareTitle="이 게스트하우스 어때요?";
		shareTitle = makeMessage(shareTitle);
		 Intent intent = new  Intent(Intent.ACTION_SEND);
		    intent.setType("text/plain");
		  
		    PackageManager pm = MainActivity._instance.getPackageManager();
		    List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
		    boolean isExist=false;
		    for(final ResolveInfo app : activityList){
		        if(app.activityInfo.name.contains("kakao.talk"))
		        {
		            isExist=true;
		            final ActivityInfo activity = app.activityInfo;
		            // This local ComponentName is named name, so within this block it hides the
		            // name field.
		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		        intent.setComponent(name);
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        intent.putExtra(Intent.EXTRA_TEXT,shareTitle);
		        intent.setType("text/plain");
		        startActivity(intent);
		    }
		    }
		     if(!isExist){
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("market://details?id=com.kakao.talk"));
		        startActivity(i);
		    }
	}
	
	/**
	 * Steps the pager back one page with animation, but only when more than one page view is
	 * attached. getChildCount counts attached child views, not adapter items.
	 */
	private void movePrevious() {
		if (vfImage != null) {
			if (vfImage.getChildCount() > 1) {
				vfImage.setCurrentItem(vfImage.getCurrentItem() - 1, true);
			}
		}

	}

	/**
	 * Forward counterpart of movePrevious, with the same rule of more than one attached child.
	 */
	private void moveNext() {
		if (vfImage != null) {
			if (vfImage.getChildCount() > 1) {
				vfImage.setCurrentItem(vfImage.getCurrentItem() + 1, true);
			}
		}

	}
	
	/**
	 * 객실타입 설정
	 */
	private void typeSet(String name,String active){
		// Maps a room type name from the response's type list to one of seven tag images. An
		// active value of "N" picks the dim image and any other value the focus image. An unknown
		// name changes nothing, and a type missing from the list keeps its image from the layout.
		if(name.equals("싱글룸")){
			if(active.equals("N")){
				typeSingle.setImageResource(R.drawable.tag_room_single_dim);
			}else{
				typeSingle.setImageResource(R.drawable.tag_room_single_focus);
			}
		}else if(name.equals("더블룸")){
			if(active.equals("N")){
				typeDouble.setImageResource(R.drawable.tag_room_double_dim);
			}else{
				typeDouble.setImageResource(R.drawable.tag_room_double_focus);
			}
		}else if(name.equals("트윈룸")){
			if(active.equals("N")){
				typeTwin.setImageResource(R.drawable.tag_room_twin_dim);
			}else{
				typeTwin.setImageResource(R.drawable.tag_room_twin_focus);
			}
		}else if(name.equals("트리플룸")){
			if(active.equals("N")){
				typeTriple.setImageResource(R.drawable.tag_room_triple_dim);
			}else{
				typeTriple.setImageResource(R.drawable.tag_room_triple_focus);
			}
		}else if(name.equals("온돌룸")){
			if(active.equals("N")){
				typeFloor.setImageResource(R.drawable.tag_room_floor_dim);
			}else{
				typeFloor.setImageResource(R.drawable.tag_room_floor_focus);
			}
		}else if(name.equals("패밀리룸")){
			if(active.equals("N")){
				typeFamily.setImageResource(R.drawable.tag_room_family_dim);
			}else{
				typeFamily.setImageResource(R.drawable.tag_room_family_focus);
			}
		}else if(name.equals("도미토리")){
			if(active.equals("N")){
				typeDomitory.setImageResource(R.drawable.tag_room_domitory_dim);
			}else{
				typeDomitory.setImageResource(R.drawable.tag_room_domitory_focus);
			}
		}
	}
	/**
	 * 혜택내용추가
	 */
	private void benefitAdd(String title,String msg){
		// Each call appends one row to benefitAdder, and rows are never removed here.
		View benefit = ((LayoutInflater)MainActivity._instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.gh_benefit_row, null);
		TextView benefitTitle = (TextView)benefit.findViewById(R.id.benefit_title);
		TextView benefitmsg = (TextView)benefit.findViewById(R.id.benefit_msg);
		
		benefitTitle.setText(title);
		benefitmsg.setText(msg);
		
		// Rows appear in the same order as the favor list in the response.
		benefitAdder.addView(benefit);
	}
	
	/**
	 * 테마이미지 설정
	 */
	private void themeSet(String themeIdx){
		// Inflates one icon view per theme. An id that matches none of the branches below keeps
		// the image from the layout.
		View images = ((LayoutInflater)MainActivity._instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.gh_theme_image, null);
		
		ImageView imageField = (ImageView) images.findViewById(R.id.theme_image);
		
		if(themeIdx.equals("24")){//pc방
			imageField.setImageResource(R.drawable.theme_ic_pc);
		}else if(themeIdx.equals("20")){//식사
			imageField.setImageResource(R.drawable.theme_ic_food);
		}else if(themeIdx.equals("27")){//파티
			imageField.setImageResource(R.drawable.theme_ic_party);
		}else if(themeIdx.equals("28")){//여성전용
			imageField.setImageResource(R.drawable.theme_ic_women);
		}else if(themeIdx.equals("29")){//렌탈
			imageField.setImageResource(R.drawable.theme_ic_rent);
		}else if(themeIdx.equals("30")){//액티비티
			imageField.setImageResource(R.drawable.theme_ic_experience);
		}else if(themeIdx.equals("31")){//관광
			imageField.setImageResource(R.drawable.theme_ic_tour);
		}else if(themeIdx.equals("32")){//WIFI
			imageField.setImageResource(R.drawable.theme_ic_wifi);
		}else if(themeIdx.equals("33")){//영어
			imageField.setImageResource(R.drawable.theme_ic_eng);
		}else if(themeIdx.equals("35")){//이벤트
			imageField.setImageResource(R.drawable.theme_ic_event);
		}else if(themeIdx.equals("36")){//픽업
			imageField.setImageResource(R.drawable.theme_ic_pickup);
		}else if(themeIdx.equals("37")){//주차장
			imageField.setImageResource(R.drawable.theme_ic_parking);
		}else if(themeIdx.equals("38")){//수화물
			imageField.setImageResource(R.drawable.theme_ic_baggage);
		}else if(themeIdx.equals("39")){//기타
			imageField.setImageResource(R.drawable.theme_ic_etc);
		}else if(themeIdx.equals("87")){//카페
			imageField.setImageResource(R.drawable.theme_ic_cafe);
		}
		
		// Each icon opens the same theme screen as the theme row, without sending an analytics
		// event.
		images.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft =  MainActivity._instance.getSupportFragmentManager().beginTransaction();
				GuestHouseDetailThemeFragment newtf = GuestHouseDetailThemeFragment.newInstance(name, idx);
				ft.add(R.id.container,newtf);
				ft.commit();
			}
		});

		// Icons are appended to themeAdder in the order of the theme list.
		themeAdder.addView(images);
	}
	
	@Override
	public void onDestroyView() {
	    // The scroll listener sits on the window's observer, so it is taken off with the view. The
	    // whole view tree is recycled before the view is destroyed. System.gc only requests a
	    // collection.
	    scr.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
	    RecycleUtils.recursiveRecycle(mView);  
	    System.gc();
		super.onDestroyView();
	}

	/**
	 * Errors are only reported. The views keep their layout defaults, and callNumber, url and
	 * address stay null.
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Toast.makeText(MainActivity._instance, "서버와 통신에 실패하였습니다.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		// Only Req_Get_Detail is handled; any other request kind falls to default. The parsed
		// HttpData holds lists by key: data, whose single record is read at index 0, plus type,
		// theme, image and favor. Each lookup and toString here expects its key and field to be
		// present.
		switch (req) {
		case Req_Get_Detail:
			// Declared final so the homepage click handler can read ghHomePage from it when the
			// button is tapped later.
			final HttpData httpdata = HttpDataConnector.getInstance().parsingGuestHouseDetail(MainActivity._instance, data);
			nameText.setText(httpdata.getMapedList("data").get(0).get("ghName").toString());
			priceText.setText(httpdata.getMapedList("data").get(0).get("ghMinPrice").toString());
			
			roadAddressText.setText(httpdata.getMapedList("data").get(0).get("ghRoadAddress").toString());
			addressText.setText(httpdata.getMapedList("data").get(0).get("ghAddress").toString());
			
			// Stored for the map screen and the share text.
			address = httpdata.getMapedList("data").get(0).get("ghAddress").toString();
			longitude = httpdata.getMapedList("data").get(0).get("ghMapX").toString();
			latitude = httpdata.getMapedList("data").get(0).get("ghMapY").toString();
			
			for(int i=0;i<httpdata.getMapedList("type").size();i++){
				typeSet(httpdata.getMapedList("type").get(i).get("name").toString(),httpdata.getMapedList("type").get(i).get("flag").toString());
			}
			
			introText.setText(httpdata.getMapedList("data").get(0).get("ghIntro").toString());
			
			// Reset before joining so the first name gets no leading comma. Themes A, B and C give
			// "A, B, C", and an empty theme list leaves "".
			themeNames = "";
			for(int i=0;i<httpdata.getMapedList("theme").size();i++){
				themeSet(httpdata.getMapedList("theme").get(i).get("ghtIdx").toString());
				if(themeNames.equals("")){
					themeNames = httpdata.getMapedList("theme").get(i).get("ghtName").toString();
				}else{
					themeNames = themeNames + ", "+ httpdata.getMapedList("theme").get(i).get("ghtName").toString();
				}
			}
			
			inTime.setText(httpdata.getMapedList("data").get(0).get("ghInTime").toString());
			outTime.setText(httpdata.getMapedList("data").get(0).get("ghOutTime").toString());
			
			// The listener is attached even when the page is empty, but in that case the next
			// check hides the button.
			homePageBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW)
							.setData(Uri.parse(httpdata.getMapedList("data").get(0).get("ghHomePage").toString()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MainActivity._instance.startActivity(intent);
				}
			});
			
			if(httpdata.getMapedList("data").get(0).get("ghHomePage").toString().equals("")){
				homePageBtn.setVisibility(View.GONE);
			}
			
			// An empty ghKakao hides the row and stores "" rather than null, which the row's click
			// check treats as no channel.
			if(httpdata.getMapedList("data").get(0).get("ghKakao").toString().equals("")){
				ghKakao.setVisibility(View.GONE);
				kakaoUrl="";
			}else{
				kakaoUrl = httpdata.getMapedList("data").get(0).get("ghKakao").toString();
			}
			
			final int picCounts;
			ArrayList<HashMap<String, Object>> subImage = httpdata
					.getMapedList("image");
			// Captured in a final local so the page listener can show the total count.
			picCounts = subImage.size();
			// With no images, the pager and its children are left as they were inflated.
			if (subImage.size() >= 1) {
				vfImage.removeAllViews();
				final PhotoPagerAdapter adapter = new PhotoPagerAdapter(
						MainActivity._instance, subImage,vfImage,picCount,"url",0,0);
				vfImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						
						if(picCount!=null){
							// arg0 is zero-based, so selecting the third of five pages shows
							// "3/5".
							picCount.setText(arg0+1+"/"+picCounts);
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				vfImage.setAdapter(adapter);
			}
			
			// Any flag other than "N" counts as having benefits: it shows the row, makes the call
			// button open the popup, and adds one popup row per favor entry.
			if(httpdata.getMapedList("data").get(0).get("ghFavorFlag").toString().equals("N")){
				isBenefit = false;
				benefit.setVisibility(View.GONE);
			}else{
				isBenefit = true;
				benefit.setVisibility(View.VISIBLE);
				for(int i=0;i<httpdata.getMapedList("favor").size();i++){
					benefitAdd(httpdata.getMapedList("favor").get(i).get("ghfName").toString(),
							httpdata.getMapedList("favor").get(i).get("ghfContent").toString());
				}
			}
			
			// The room screen opens with url, and both dial paths use callNumber, so these stay
			// null until the handler reaches this point.
			url = httpdata.getMapedList("data").get(0).get("ghPricePage").toString();
			callNumber = httpdata.getMapedList("data").get(0).get("ghServiceTel").toString();
			
			break;

		default:
			break;
		}
	}

}
