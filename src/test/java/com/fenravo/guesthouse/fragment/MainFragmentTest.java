/*
 * Robolectric tests of the main screen's four tabs, talking to the HTTP server set up by
 * TestSupport. Each test starts the app with start, switches tabs through the action bar and polls
 * conditions with waitFor. List lengths are read with rows, which leaves out the adapter's extra
 * loading row. assertOpens checks that a tap pushed a detail by comparing the backHistory size
 * before and after. It then closes the detail, so the next step starts at the same history depth.
 * The failed-request test rewrites the shared url table and puts the real value back in a finally
 * block.
 */
package com.fenravo.guesthouse.fragment;

import static com.fenravo.guesthouse.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.ActionBar;
import com.fenravo.guesthouse.IntroActivity;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;
import com.fenravo.guesthouse.adapter.CommonAutoListAdapter;
import com.fenravo.guesthouse.net.HttpUrlData;
import com.fenravo.guesthouse.view.InfinitePagerRollingGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's tabs on the stand-in server: lists, paging, banners, search, retry, idx hand-over. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	private MainActivity act;

	private void start(Intent intent) {
		act = TestSupport.startApp(intent);
	}

	private void tab(int index) {
		((ActionBar) act.findViewById(R.id.main_action_bar)).getChildBarItem(index).performClick();
		waitFor("tab " + index, () -> true);
	}

	/** Data rows of a list, without its loading row. */
	private static int rows(ListView list) {
		CommonAutoListAdapter adapter = (CommonAutoListAdapter) list.getAdapter();
		// A list with 5 items and one loading row has getCount 6 and getListItemAddCount 1, so
		// rows gives 5. A missing adapter counts as 0, so waits can begin before the list is
		// filled.
		return adapter == null ? 0 : adapter.getCount() - adapter.getListItemAddCount();
	}

	private static boolean loadingRow(ListView list) {
		// Unlike rows, this needs the adapter to be set already.
		return ((CommonAutoListAdapter) list.getAdapter()).getListItemAddCount() > 0;
	}

	private Fragment top() {
		// An empty history yields null, so waits on top() can poll before any screen is open.
		return act.backHistory.isEmpty() ? null : act.backHistory.get(act.backHistory.size() - 1);
	}

	/** Waits for a first page, scrolls to the loading row for the next one, then taps a row. */
	private void pageAndOpen(ListView list, int firstPage, String name) {
		waitFor("the first page", () -> rows(list) >= firstPage);
		// Equality after the >= wait catches a first page larger than expected.
		assertEquals(firstPage, rows(list));
		assertTrue(loadingRow(list));
		// Scrolled to, the loading row asks for the next page on every bind: only one request goes out.
		list.setSelection(list.getCount() - 1);
		list.getAdapter().getView(list.getCount() - 1, null, list);
		list.getAdapter().getView(list.getCount() - 1, null, list);
		// The loading row disappears once the last page has arrived, so both conditions together
		// mean paging is done.
		waitFor("the next page", () -> rows(list) > firstPage && !loadingRow(list));
		try {
			// Real time passes so that a duplicate next-page request, if one went out, can answer.
			// The callers' row totals would then come out too high.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		waitFor("late replies", () -> true);
		// Scrolling back to the top makes row 0 a laid-out child so it can be tapped.
		list.setSelection(0);
		waitFor("the list at the top", () -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0);
		assertOpens(() -> list.performItemClick(list.getChildAt(0), 0, 0), name, null);
	}

	/** Runs the tap and checks that it put the detail of the guesthouse on top. */
	private void assertOpens(Runnable tap, String name, String idx) {
		// Comparing with the size before the tap makes the check work at any history depth.
		int before = act.backHistory.size();
		tap.run();
		waitFor("the detail", () -> act.backHistory.size() > before);
		GuestHouseDetailFragment detail = (GuestHouseDetailFragment) top();
		if (name != null)
			assertEquals(name, detail.getArguments().getString("name"));
		if (idx != null)
			assertEquals(idx, detail.getArguments().getString("idx"));
		// Back closes the detail, and the wait confirms the history shrank to its earlier size.
		act.onBackPressed();
		waitFor("the detail closed", () -> act.backHistory.size() == before);
	}

	@Test
	public void recommendTabPagesItsListAndBannersOpenDetailOrLink() {
		start(new Intent(Intent.ACTION_MAIN));
		ListView list = (ListView) act.findViewById(R.id.main_recommend_list);
		// 7 recommended guesthouses: page 1 holds 5, the loading row brings the other 2.
		pageAndOpen(list, 5, "홍대 달빛 게스트하우스");
		// 5 rows from the first page plus 2 from the second make 7.
		assertEquals(7, rows(list));

		InfinitePagerRollingGallery gallery = (InfinitePagerRollingGallery) act.findViewById(R.id.main_rolling_gallery);
		// Waits until banner pages exist and one is laid out at the scroll position.
		waitFor("the banners", () -> gallery.getAdapter().getCount() > 0 && currentPage(gallery) != null);
		// Banner 0 is a "G" banner of guesthouse 1, banner 1 an "L" banner with a link.
		View first = currentPage(gallery);
		assertOpens(() -> tap(first), null, "1");
		// false skips the animation, so the next page is in place without scrolling.
		gallery.setCurrentItem(gallery.getCurrentItem() + 1, false);
		waitFor("the second banner", () -> currentPage(gallery) != null && currentPage(gallery) != first);
		tap(currentPage(gallery));
		// The link banner starts a VIEW intent instead of pushing a screen.
		Intent link = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString(), link.getDataString().endsWith("/page/event"));
	}

	private static View currentPage(InfinitePagerRollingGallery gallery) {
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View page = gallery.getChildAt(i);
			// The shown page is the one whose left edge equals the gallery's scroll offset. Pages
			// with zero width are not yet laid out and are skipped.
			if (page.getWidth() > 0 && page.getLeft() == gallery.getScrollX())
				return page;
		}
		return null;
	}

	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// The up comes 50 ms after the down and a few pixels away from it.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 25, 22, 0));
	}

	@Test
	public void areaTabListsPickedSubAreaAndOpensDetailAndMap() {
		start(new Intent(Intent.ACTION_MAIN));
		tab(1);
		Spinner areas = (Spinner) act.findViewById(R.id.main_area_spinner);
		Spinner subAreas = (Spinner) act.findViewById(R.id.main_sub_area_spinner);
		ListView list = (ListView) act.findViewById(R.id.main_area_list);
		// The first area and sub-area are picked at once: 서울 홍대/신촌 has guesthouses 1 and 2.
		waitFor("서울 홍대/신촌", () -> rows(list) == 2);
		// Picking the second area reloads the sub-area spinner, whose first entry is then
		// selected.
		areas.setSelection(1);
		waitFor("제주's sub-areas", () -> subAreas.getCount() == 2 && "제주시".equals(subAreas.getSelectedItem()));
		subAreas.setSelection(1);
		waitFor("서귀포's list", () -> rows(list) == 2 && list.getChildCount() >= 2
				&& "중문 파도 게스트하우스".equals(((java.util.HashMap<?, ?>) list.getChildAt(1).getTag(R.string.list_data)).get("ghName")));
		// Two rows and no loading row: this sub-area fits in a single page.
		assertEquals(false, loadingRow(list));
		assertOpens(() -> list.performItemClick(list.getChildAt(0), 0, 0), "서귀포 귤밭 게스트하우스", "7");

		act.findViewById(R.id.main_area_map_btn).performClick();
		waitFor("the area map", () -> top() instanceof GuestHouseLocationMapFragment);
		// The area map receives the picked sub-area's code and the main area's name as arguments.
		assertEquals("3902", top().getArguments().getString("subCode"));
		assertEquals("제주", top().getArguments().getString("mainName"));
	}

	@Test
	public void searchTabPagesResultsAndShowsNothingWithoutMatch() {
		start(new Intent(Intent.ACTION_MAIN));
		tab(2);
		ListView list = (ListView) act.findViewById(R.id.main_search_list);
		search("게스트하우스");
		pageAndOpen(list, 5, null);
		// 5 results on the first page and 3 on the next make 8.
		assertEquals(8, rows(list));

		search("없는이름");
		// A count of 0 means there is neither a data row nor a loading row.
		waitFor("no results", () -> list.getAdapter().getCount() == 0);
	}

	private void search(String keyword) {
		((EditText) act.findViewById(R.id.main_search_edit)).setText(keyword);
		act.findViewById(R.id.main_search_btn).performClick();
	}

	@Test
	public void moreTabOpensNoticeRegistrationAndEvent() {
		start(new Intent(Intent.ACTION_MAIN));
		tab(3);
		// Buttons and their expected screens are paired by index.
		int[] buttons = { R.id.main_more_notice, R.id.main_more_regist, R.id.main_more_event };
		Class<?>[] screens = { GuestHouseMoreNotice.class, GuestHouseMoreRegist.class, GuestHouseEventFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			act.findViewById(buttons[i]).performClick();
			Class<?> screen = screens[i];
			waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
			act.onBackPressed();
			// Each screen must close back to an empty history before the next button is pressed.
			waitFor("back on the main screen", () -> act.backHistory.isEmpty());
		}
		// The event screen's url argument comes from the shared url table.
		assertEquals(HttpUrlData.urlData().get("event"), GuestHouseEventFragment._instance.getArguments().getString("url"));
	}

	@Test
	public void failedRequestAsksToRetryAndCancelLeavesTheScreen() {
		start(new Intent(Intent.ACTION_MAIN));
		String url = HttpUrlData.urlData().get("location");
		Spinner areas = (Spinner) act.findViewById(R.id.main_area_spinner);
		try {
			// Points the location request at port 1 on the local host so that it fails.
			HttpUrlData.urlData().put("location", "http://127.0.0.1:1/location");
			AlertDialog dialog = failDialog(1);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor("the dialog closed", () -> !dialog.isShowing());
			// After cancelling, the area spinner has no adapter at all, not just an empty one.
			assertEquals(0, areas.getCount());
			assertNull(areas.getAdapter());

			// Showing the tab again asks again; this time the retry reaches the server.
			AlertDialog again = failDialog(1);
			// The real url is restored only after the dialog is up, so the retry reads the table
			// again when it runs and reaches the server.
			HttpUrlData.urlData().put("location", url);
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor("the areas", () -> areas.getCount() == 2);
		} finally {
			// The url table is shared, so it is put back even when an assertion fails.
			HttpUrlData.urlData().put("location", url);
		}
	}

	/** Shows the tab, whose request fails, and returns the dialog that asks to retry. */
	private AlertDialog failDialog(int tab) {
		// Cleared so the latest dialog cannot be one left from an earlier step.
		ShadowAlertDialog.reset();
		tab(tab);
		waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void idxFromIntroOpensItsDetailOnce() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("flag", "T");
		// The "flag" and "idx" extras ask the main screen to open guesthouse 6 at start.
		intent.putExtra("idx", "6");
		start(intent);
		waitFor("the detail of 6", () -> top() instanceof GuestHouseDetailFragment);
		assertEquals("6", top().getArguments().getString("idx"));
		// Exactly one history entry shows the detail was opened once.
		assertEquals(1, act.backHistory.size());
		// The static guesthouse idx is emptied after use.
		assertEquals("", IntroActivity.guestHouseIdx);
	}
}
