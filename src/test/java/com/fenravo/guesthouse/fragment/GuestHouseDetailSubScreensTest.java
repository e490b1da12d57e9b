/*
 * Robolectric tests that start the app, open a guesthouse's detail screen and drive each
 * sub-screen its buttons lead to: theme, check-in info, legal notice, the photo groups with their
 * gallery, the expandable room list and the price page. Each test calls open first, which sets act
 * and detail, and every other helper reads those fields. Screens are reached through openFrom or a
 * touch, read by view id inside the fragment's own view, and left through back. back checks both
 * that the screen was removed and which fragment is then last in the activity's backHistory.
 * Clicks and taps idle the main looper so that work posted by listeners has run before anything is
 * asserted.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.InfinitePagerGallery;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;
import com.fenravo.guesthouse.view.CommonPinchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The detail's sub-screens, each opened from its button as the app does, and their back buttons. */
@RunWith(RobolectricTestRunner.class)
public class GuestHouseDetailSubScreensTest {
	/**
	 * Shared with GuestHouseDetailFragmentTest, so the titles asserted here match the name that
	 * test uses for guesthouse "1".
	 */
	private static final String NAME = GuestHouseDetailFragmentTest.NAME;
	private MainActivity act;
	private GuestHouseDetailFragment detail;

	/**
	 * Each test starts a fresh app and opens the detail for idx under the given name.
	 */
	private void open(String idx, String name) {
		act = TestSupport.startApp();
		detail = GuestHouseDetailFragmentTest.open(act, name, idx);
	}

	private Fragment top() {
		// The last backHistory entry is the screen on top; this assumes at least one screen has
		// been pushed.
		return act.backHistory.get(act.backHistory.size() - 1);
	}

	private static void click(View v) {
		// performClick returns true only when a click listener ran, so a button without a listener
		// fails here. Idling afterwards runs whatever the listener posted.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a button of the detail and returns the screen it put on top. */
	private <T extends Fragment> T openFrom(int buttonId, Class<T> type) {
		click(detail.mView.findViewById(buttonId));
		// The cast throws if the button put a different screen on top, so a wrong route fails
		// right here.
		return type.cast(top());
	}

	private static View find(Fragment f, int id) {
		// The search is limited to this fragment's view, so the same id in another screen cannot
		// match.
		return f.getView().findViewById(id);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) find(f, id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The screen's back button removes it and its backHistory entry. */
	private void back(Fragment f, Fragment under) {
		// isAdded being false shows the fragment was removed. assertSame shows its backHistory
		// entry was popped, leaving `under` on top again.
		click(find(f, R.id.back_btn));
		assertFalse(f.isAdded());
		assertSame(under, top());
	}

	private static void tap(View v) {
		// Down and up share the down time t and are 40 ms apart at (20,20) in the view's own
		// coordinates, forming one gesture. It is for views that react to touch events rather than
		// to performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 20, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps a room row and returns the shown row under it, or null when it closed. */
	private static View clickGroup(ExpandableListView list, int group) {
		// Converts the group index to a flat list position, then to a child view index by
		// subtracting the first visible position. With group 0 collapsed and the list scrolled to
		// the top, group 1 is flat position 1 and child view 1.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		// Expanding requests a layout, and the child row only exists as a view once that layout
		// has run.
		TestSupport.waitFor("room rows laid out", () -> !list.isLayoutRequested());
		int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		// Child 0 of the group is read after the layout, because the tap may have shifted flat
		// positions; a collapsed group yields null.
		return list.isGroupExpanded(group) ? list.getChildAt(child - list.getFirstVisiblePosition()) : null;
	}

	@Test
	public void themeCheckInInfoAndLegalNoticeScreens() {
		open("1", NAME);
		GuestHouseDetailThemeFragment theme = openFrom(R.id.gh_detail_theme, GuestHouseDetailThemeFragment.class);
		ViewGroup rows = (ViewGroup) find(theme, R.id.theme_list_add);
		// Theme rows are added after the screen opens, so the test waits until all three are
		// present.
		TestSupport.waitFor("theme rows", () -> rows.getChildCount() == 3);
		assertEquals(NAME, text(theme, R.id.view_title));
		assertEquals("금요일 밤 루프탑 바비큐 파티", text(rows.getChildAt(0), R.id.theme_msg));
		assertEquals("토스트와 커피 조식 무료", text(rows.getChildAt(2), R.id.theme_msg));
		ImageView icon = (ImageView) rows.getChildAt(1).findViewById(R.id.theme_image);
		// The second row's icon must have been created from the wifi drawable resource.
		assertEquals(R.drawable.theme_ic_wifi, shadowOf(icon.getDrawable()).getCreatedFromResId());
		back(theme, detail);

		GuestHouseDetailInfoFragment info = openFrom(R.id.gh_detail_info, GuestHouseDetailInfoFragment.class);
		// The check-in text arrives after the screen is shown, so the test waits until info_msg is
		// non-empty.
		TestSupport.waitFor("check-in info", () -> text(info, R.id.info_msg).length() > 0);
		assertEquals(NAME, text(info, R.id.view_title));
		assertEquals("16:00", text(info, R.id.gh_intime));
		assertEquals("11:00", text(info, R.id.gh_outtime));
		// Only the start is compared, so text after these two lines does not affect the test.
		assertTrue(text(info, R.id.info_msg).startsWith("밤 11시 이후에는 정숙해 주세요.\n실내는 금연입니다."));
		back(info, detail);

		GuestHouseDetailLawFragment law = openFrom(R.id.law_btn, GuestHouseDetailLawFragment.class);
		assertEquals(NAME, text(law, R.id.view_title));
		// The notice is checked at once with no wait, so it must already be set when the screen is
		// created.
		assertEquals(act.getString(R.string.detail_law_msg), text(law, R.id.detail_law_msg));
		back(law, detail);
	}

	@Test
	public void photoRowOpensTheGalleryWhoseArrowsMoveTheCounter() {
		open("1", NAME);
		GuestHouseDetailPhotoFragment photos = openFrom(R.id.gh_detail_allpic, GuestHouseDetailPhotoFragment.class);
		ListView list = (ListView) find(photos, R.id.list_pension_photo);
		// Waits until the adapter is set and at least one group row has been laid out.
		TestSupport.waitFor("photo groups", () -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals("전체사진보기", text(photos, R.id.view_title));
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("외관", text(row, R.id.tv_pension_photo_list_item_name));
		// The count is shown in parentheses: this group holds 2 photos, which the gallery's
		// counter later shows as "1/2" and "2/2".
		assertEquals("(2)", text(row, R.id.tv_pension_photo_list_item_count));

		// The row's pager handles touches rather than clicks, so the gallery is opened by a touch
		// gesture.
		tap(row.findViewById(R.id.vp_pension_photo_list_item));
		GuestHouseDetailPhotoDetailFragment gallery = (GuestHouseDetailPhotoDetailFragment) top();
		assertEquals("외관", text(gallery, R.id.view_title));
		InfinitePagerGallery pager = (InfinitePagerGallery) find(gallery, R.id.gallery_gh_photo);
		// Gallery pages are created after the screen opens; the first must be a pinch-zoom image
		// view.
		TestSupport.waitFor("pinch image pages", () -> pager.getChildCount() > 0);
		assertTrue(pager.getChildAt(0) instanceof CommonPinchImageView);
		View next = find(gallery, R.id.btn_gh_photo_next), prev = find(gallery, R.id.btn_gh_photo_prev);
		assertEquals("1/2", text(gallery, R.id.tv_pension_room_photo));
		click(next);
		assertEquals("2/2", text(gallery, R.id.tv_pension_room_photo));
		click(next); // endless: after the last comes the first
		assertEquals("1/2", text(gallery, R.id.tv_pension_room_photo));
		// Going back from the first photo wraps to the last, so 1/2 becomes 2/2.
		click(prev);
		assertEquals("2/2", text(gallery, R.id.tv_pension_room_photo));
		// The gallery was pushed over the photo list, so back returns there first and only then to
		// the detail.
		back(gallery, photos);
		back(photos, detail);
	}

	@Test
	public void emptyPhotoGroupAndRoomWithoutPhotos() {
		// Guesthouse 2 has a photo group with no photos and a room without photos.
		open("2", "신촌 숲 게스트하우스");
		GuestHouseDetailPhotoFragment photos = openFrom(R.id.gh_detail_allpic, GuestHouseDetailPhotoFragment.class);
		ListView list = (ListView) find(photos, R.id.list_pension_photo);
		TestSupport.waitFor("photo groups", () -> list.getAdapter() != null && list.getChildCount() > 0);
		// The third group may be off screen; selecting it scrolls it into the laid-out children,
		// which are then indexed relative to the first visible position.
		list.setSelection(2);
		TestSupport.waitFor("the empty group's row", () -> list.getLastVisiblePosition() == 2);
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("주방", text(row, R.id.tv_pension_photo_list_item_name));
		assertEquals("(0)", text(row, R.id.tv_pension_photo_list_item_count));
		tap(row.findViewById(R.id.vp_pension_photo_list_item));
		GuestHouseDetailPhotoDetailFragment gallery = (GuestHouseDetailPhotoDetailFragment) top();
		assertEquals("주방", text(gallery, R.id.view_title));
		// With zero photos both arrows must leave the counter empty and the pager at item 0
		// without failing.
		click(find(gallery, R.id.btn_gh_photo_next));
		click(find(gallery, R.id.btn_gh_photo_prev));
		assertEquals("", text(gallery, R.id.tv_pension_room_photo));
		assertEquals(0, ((InfinitePagerGallery) find(gallery, R.id.gallery_gh_photo)).getCurrentItem());
		back(gallery, photos);
		back(photos, detail);

		// the second room has no photos: its photo area is hidden
		GuestHouseDetailRoomFragment rooms = openFrom(R.id.gh_detail_room_btn, GuestHouseDetailRoomFragment.class);
		ExpandableListView roomList = (ExpandableListView) find(rooms, R.id.list_pension_detail_warning);
		TestSupport.waitFor("rooms", () -> roomList.getExpandableListAdapter() != null && roomList.getChildCount() > 0);
		// Group 1 is the second room; its child row is returned expanded.
		View child = clickGroup(roomList, 1);
		assertEquals(View.GONE, child.findViewById(R.id.layout_room_list_child_image).getVisibility());
		assertEquals("책상, 옷걸이", text(child, R.id.option_msg));
	}

	@Test
	public void roomRowsExpandOneAtATimeWithPhotoArrowsThenPricePage() {
		open("1", NAME);
		GuestHouseDetailRoomFragment rooms = openFrom(R.id.gh_detail_room_btn, GuestHouseDetailRoomFragment.class);
		ExpandableListView list = (ExpandableListView) find(rooms, R.id.list_pension_detail_warning);
		TestSupport.waitFor("rooms", () -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		// Guesthouse 1 has three rooms.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(NAME, text(rooms, R.id.view_title));
		View group = list.getChildAt(0);
		assertEquals("6인 도미토리", text(group, R.id.tv_room_list_group_name));
		assertEquals("기준1명/최대6명", text(group, R.id.tv_room_list_group_people));
		// The group's content is marked selected only while its room is open.
		assertFalse(group.findViewById(R.id.layout_room_list_group_content).isSelected());

		View child = clickGroup(list, 0);
		// The group row is fetched again because expanding may rebind the list's rows.
		assertTrue(list.getChildAt(0).findViewById(R.id.layout_room_list_group_content).isSelected());
		View prev = child.findViewById(R.id.btn_room_list_child_img_prev);
		View next = child.findViewById(R.id.btn_room_list_child_img_next);
		assertEquals("남녀 혼성 도미토리입니다.", text(child, R.id.info_msg));
		assertEquals(View.VISIBLE, child.findViewById(R.id.option_domitory).getVisibility());
		assertEquals(View.VISIBLE, child.findViewById(R.id.option_public).getVisibility());
		assertEquals(View.GONE, child.findViewById(R.id.option_personal).getVisibility());
		// Unlike the gallery, room photos do not wrap: prev is hidden on the first photo and next
		// on the last of 3.
		assertEquals("1/3", text(child, R.id.tv_room_list_child_count));
		assertEquals(View.GONE, prev.getVisibility());
		click(next);
		assertEquals("2/3", text(child, R.id.tv_room_list_child_count));
		assertEquals(View.VISIBLE, prev.getVisibility());
		click(next);
		assertEquals("3/3", text(child, R.id.tv_room_list_child_count));
		assertEquals(View.GONE, next.getVisibility());
		click(prev);
		assertEquals("2/3", text(child, R.id.tv_room_list_child_count));

		// opening another room closes the first; tapping it again closes it
		assertEquals(View.GONE, clickGroup(list, 1).findViewById(R.id.info_section).getVisibility()); // no ghrInfo
		assertFalse(list.isGroupExpanded(0));
		// Tapping the open room again collapses it, so clickGroup returns null.
		assertNull(clickGroup(list, 1));
		assertFalse(list.isGroupExpanded(1));

		// The price button belongs to the rooms screen, so the price page is pushed over the rooms
		// screen.
		click(find(rooms, R.id.price_btn));
		GuestHouseDetailPriceFragment price = (GuestHouseDetailPriceFragment) top();
		assertEquals(NAME, text(price, R.id.view_title));
		WebView web = (WebView) find(price, R.id.gh_webview);
		// The price page loads the test server's base URL plus the page path for idx 1, the
		// guesthouse that was opened.
		assertEquals(TestSupport.server().getBaseUrl() + "/page/price?idx=1", shadowOf(web).getLastLoadedUrl());
		// Back from the price page returns to the rooms screen, then a second back returns to the
		// detail.
		back(price, rooms);
		back(rooms, detail);
	}
}
