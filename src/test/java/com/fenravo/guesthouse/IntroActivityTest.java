/*
 * Robolectric tests of the app's first screen. A good start must store the URL list and pass the
 * launch intent's details on to MainActivity. A missing network and a failed first request must
 * each end in the quit dialog, whose negative button finishes the activity.
 */
package com.fenravo.guesthouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.net.HttpUrlData;
import com.fenravo.guesthouse.server.GuestHouseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: IntroActivity -> URL list from the stand-in server, stored -> MainActivity; offline -> quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Before
	public void freshPreferences() {
		// PreferenceDB keeps the first context it is given; this test's app must be the one written to.
		PreferenceDB.release();
	}

	@Test
	public void startLoadsTheUrlListAndForwardsIdx() {
		GuestHouseServer server = TestSupport.server();
		// The deep link's idx query parameter must reach MainActivity as the "idx" string extra.
		MainActivity main = TestSupport.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("guesthouse://detail?idx=3")));
		assertEquals("3", main.getIntent().getStringExtra("idx"));

		// The raw URL list is kept under the "API" key of the default preferences, and its JSON
		// must name both the event and detail entries.
		String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("API", "");
		assertTrue(stored, stored.contains("\"event\"") && stored.contains("\"detail\""));
		// Each entry resolves to the server's base URL plus its own path.
		assertEquals(server.getBaseUrl() + "/page/event", HttpUrlData.urlData().get("event"));
		assertEquals(server.getBaseUrl() + "/api/detail", HttpUrlData.urlData().get("detail"));

		// A push start carries flag "P" and an idx as extras, and both must pass through
		// unchanged.
		Intent push = new Intent(Intent.ACTION_MAIN).putExtra("flag", "P").putExtra("idx", "5");
		main = TestSupport.startApp(push);
		assertEquals("P", main.getIntent().getStringExtra("flag"));
		assertEquals("5", main.getIntent().getStringExtra("idx"));
	}

	@Test
	public void offlineAsksToQuit() {
		TestSupport.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking Wi-Fi, mobile and WiMAX as disconnected leaves the activity no network to use.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIMAX}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(intro.getString(R.string.str_finish_02), shadowOf(dialog).getMessage().toString());

		// In this dialog the negative button is the one that quits.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void failedStartRequestAsksToQuit() {
		// The first request goes to a path the server does not answer, so it fails.
		System.setProperty("guesthouse.api.url", TestSupport.server().getBaseUrl() + "/api/none");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The failure only shows up later, so the test polls until the dialog appears.
		TestSupport.waitFor("the quit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(intro.getString(R.string.str_finish_02), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Points the API URL property back at the real endpoint so that later tests in the same
		// run start normally.
		TestSupport.server();
	}
}
