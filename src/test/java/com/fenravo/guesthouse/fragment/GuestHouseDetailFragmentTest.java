/*
 * Drives GuestHouseDetailFragment against the test server's guesthouses. Each test starts the app,
 * adds the detail into R.id.container and waits until the name field is filled. It then taps views
 * and checks texts, drawables, popups and the activities started. Guesthouse 1 has benefits, a
 * homepage and a messenger channel, guesthouse 2 has none of these, and idx 999 fails to load.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The detail screen on the stand-in server's guesthouses 1 (benefits, homepage, Kakao) and 2 (none). */
@RunWith(RobolectricTestRunner.class)
public class GuestHouseDetailFragmentTest {
	/**
	 * The name passed to newInstance, expected back in the titles and in the shared message.
	 */
	static final String NAME = "홍대 달빛 게스트하우스";
	private MainActivity act;
	private GuestHouseDetailFragment detail;

	/** Adds the detail over the main screen as MainFragment does and waits for its data. */
	static GuestHouseDetailFragment open(MainActivity act, String name, String idx) {
		GuestHouseDetailFragment f = GuestHouseDetailFragment.newInstance(name, idx);
		act.getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
		// The name field is only filled once the detail data has arrived, so non-empty text marks
		// the load as done.
		TestSupport.waitFor("detail " + idx, () -> f.mView != null
				&& ((TextView) f.mView.findViewById(R.id.gh_detail_name)).length() > 0);
		return f;
	}

	/**
	 * Each test starts a fresh app before it opens the detail.
	 */
	private void open(String idx) {
		act = TestSupport.startApp();
		detail = open(act, NAME, idx);
	}

	private View view(int id) {
		return detail.mView.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * performClick returns true only when a click listener ran, so the assert catches a tap that
	 * nothing handles; idling then lets any posted work finish.
	 */
	private void click(int id) {
		assertTrue(view(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the resource id the drawable was created from, which tells the lit tag images from the
	 * dim ones.
	 */
	private static int resOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Takes the next started intent off Robolectric's queue, or returns null when nothing was
	 * started.
	 */
	private Intent started() {
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void showsFieldsRoomTypeTagsAndThemeIcons() {
		open("1");
		assertEquals(NAME, text(R.id.gh_detail_view_title));
		assertEquals(NAME, text(R.id.gh_detail_real_view_title));
		assertEquals(NAME, text(R.id.gh_detail_name));
		assertEquals("22,000원~", text(R.id.gh_detail_price));
		assertEquals("서울 마포구 와우산로 21", text(R.id.gh_road_adress));
		assertEquals("서울 마포구 서교동 123-4", text(R.id.gh_adress));
		assertTrue(text(R.id.gh_intro_text).startsWith("홍대입구역 5분 거리"));
		assertEquals("16:00", text(R.id.gh_intime));
		assertEquals("11:00", text(R.id.gh_outtime));
		// types 도미토리, 더블룸, 트윈룸 are lit, the others dim
		assertEquals(R.drawable.tag_room_domitory_focus, resOf(view(R.id.type_domitory)));
		assertEquals(R.drawable.tag_room_double_focus, resOf(view(R.id.type_double)));
		assertEquals(R.drawable.tag_room_twin_focus, resOf(view(R.id.type_twin)));
		assertEquals(R.drawable.tag_room_single_dim, resOf(view(R.id.type_single)));
		assertEquals(R.drawable.tag_room_triple_dim, resOf(view(R.id.type_triple)));
		assertEquals(R.drawable.tag_room_floor_dim, resOf(view(R.id.type_floor)));
		assertEquals(R.drawable.tag_room_family_dim, resOf(view(R.id.type_family)));
		ViewGroup themes = (ViewGroup) view(R.id.gh_detail_theme_add);
		// The theme icons must appear in this order: party, wifi, food.
		int[] icons = {R.drawable.theme_ic_party, R.drawable.theme_ic_wifi, R.drawable.theme_ic_food};
		assertEquals(icons.length, themes.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			assertEquals(icons[i], resOf(themes.getChildAt(i).findViewById(R.id.theme_image)));
		}
		// a theme icon opens the theme list
		assertTrue(themes.getChildAt(1).performClick());
		ShadowLooper.idleMainLooper();
		// Tapping the second theme icon must push the theme list onto backHistory.
		assertTrue(act.backHistory.get(act.backHistory.size() - 1) instanceof GuestHouseDetailThemeFragment);
	}

	@Test
	public void photoPagerCounterFollowsThePage() {
		open("1");
		ViewPager pager = (ViewPager) view(R.id.gh_detail_vp);
		assertEquals(6, pager.getAdapter().getCount()); // 2 + 3 + 1 photos
		assertEquals("1/6", text(R.id.gh_detail_pic_count));
		// The counter is one-based, so page index 2 shows "3/6".
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("3/6", text(R.id.gh_detail_pic_count));
	}

	@Test
	public void benefitPopupListsBenefitsAndCallsThroughIt() {
		open("1");
		View popup = view(R.id.benefit_popup);
		// The benefit button is visible only when benefits exist, and the popup starts hidden.
		assertEquals(View.VISIBLE, view(R.id.gh_benefit).getVisibility());
		assertEquals(View.GONE, popup.getVisibility());
		click(R.id.gh_benefit);
		assertEquals(View.VISIBLE, popup.getVisibility());
		ViewGroup rows = (ViewGroup) view(R.id.benefit_adder);
		// There is one row per benefit, two here.
		assertEquals(2, rows.getChildCount());
		assertEquals("조식 무료", ((TextView) rows.getChildAt(0).findViewById(R.id.benefit_title)).getText().toString());
		assertEquals("파티 참가비 5,000원 할인", ((TextView) rows.getChildAt(1).findViewById(R.id.benefit_msg)).getText().toString());
		click(R.id.benefit_popup_close);
		assertEquals(View.GONE, popup.getVisibility());

		// with benefits the call button opens the popup first; its own button dials
		click(R.id.gh_detail_call);
		assertEquals(View.VISIBLE, popup.getVisibility());
		// Nothing dials yet; only the popup's own call button starts ACTION_DIAL.
		assertNull(started());
		click(R.id.gh_benefit_call);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
	}

	@Test
	public void homepageKakaoChannelAndSharingStartTheirIntents() {
		open("1");
		click(R.id.gh_detail_homepage);
		Intent home = started();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals("http://moonlight-hongdae.example", home.getDataString());
		// The homepage ACTION_VIEW intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		click(R.id.gh_detal_kakao);
		// The channel button opens the channel's custom-scheme URI.
		assertEquals("kakaoplus://plusfriend/friend/moonlighthd", started().getDataString());

		// both share buttons open the share popup; SMS closes it and sends the message
		View share = view(R.id.share_popup);
		click(R.id.right_menu);
		assertEquals(View.VISIBLE, share.getVisibility());
		click(R.id.share_popup_close);
		assertEquals(View.GONE, share.getVisibility());
		// The share button in the other title bar opens the same popup.
		click(R.id.right_real_menu);
		assertEquals(View.VISIBLE, share.getVisibility());
		click(R.id.sms_share_btn);
		assertEquals(View.GONE, share.getVisibility());
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS has an empty recipient. The text goes in the sms_body extra and lists the name,
		// the lot address, the themes and a short link.
		assertEquals("smsto:", sms.getDataString());
		String message = sms.getStringExtra("sms_body");
		assertEquals("이 게스트하우스 어때요?\n업체명 :" + NAME + "\n주소 : 서울 마포구 서교동 123-4\n테마 : 파티, WIFI, 식사"
				+ "\n\nhttp://goo.gl/bGcUNc", message);

		// Kakao share: without KakaoTalk the store page, with it the text goes to KakaoTalk
		click(R.id.kakao_share_btn);
		// With no app installed for the messenger package, sharing opens its store page instead.
		assertEquals("market://details?id=com.kakao.talk", started().getDataString());
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SplashActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		// Registering an activity that accepts ACTION_SEND for text/plain makes the messenger
		// appear installed.
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(kakao);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		click(R.id.kakao_share_btn);
		Intent talk = started();
		assertEquals(Intent.ACTION_SEND, talk.getAction());
		assertEquals(kakao, talk.getComponent());
		// The messenger receives exactly the same text as the SMS.
		assertEquals(message, talk.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutBenefitsHomepageOrKakaoTheirButtonsHideAndCallDialsAtOnce() {
		open("2");
		// Without benefits, a homepage or a channel, all three buttons are gone.
		assertEquals(View.GONE, view(R.id.gh_benefit).getVisibility());
		assertEquals(View.GONE, view(R.id.gh_detail_homepage).getVisibility());
		assertEquals(View.GONE, view(R.id.gh_detal_kakao).getVisibility());
		click(R.id.gh_detail_call);
		// Without benefits, the call button dials at once and never shows the popup.
		assertEquals(View.GONE, view(R.id.benefit_popup).getVisibility());
		assertEquals("tel:0223456789", started().getDataString());
	}

	@Test
	public void secondBackButtonAlsoDropsTheBackHistoryEntry() {
		open("1");
		assertEquals(1, act.backHistory.size());
		// The back button in the other title bar must remove both the fragment and its backHistory
		// entry.
		click(R.id.gh_detail_real_back_btn);
		assertFalse(detail.isAdded());
		assertTrue(act.backHistory.isEmpty());
		// so the next back key asks to quit instead of removing the gone screen again
		act.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void kakaoTapBeforeAnyDetailDataDoesNothing() {
		act = TestSupport.startApp();
		// The server has no data for idx 999, so the load fails and shows a toast.
		detail = GuestHouseDetailFragment.newInstance(NAME, "999");
		act.getSupportFragmentManager().beginTransaction().add(R.id.container, detail).commit();
		TestSupport.waitFor("the failed detail", () -> ShadowToast.getTextOfLatestToast() != null);
		click(R.id.gh_detal_kakao);
		// The channel button starts nothing while no detail data is loaded.
		assertNull(started());
	}
}
