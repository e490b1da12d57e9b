/*
 * Runs UpdateDialog's version check for pairs of current and server versions, appending each
 * listener call to calls in order. check resets ShadowAlertDialog first, so getLatestAlertDialog
 * returns null whenever a check shows no dialog. The tested outcomes are: a matching or lower
 * server version, no dialog and onUpdateNone; "1.0" to "1.0.1", a dialog whose positive button
 * starts with force false; "1.9" to "2.0", a dialog whose negative button stops and whose positive
 * button starts, both with force true.
 */
package com.fenravo.guesthouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The version check: none, optional update, forced update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
	private final StringBuilder calls = new StringBuilder();

	private AlertDialog check(Activity act, String current, String server) {
		ShadowAlertDialog.reset();
		UpdateDialog dialog = new UpdateDialog(act, current, server);
		dialog.setOnUpdateListener(new UpdateDialog.onUpdateCheckResult() {
			public void onUpdateNone() {
				calls.append("none ");
			}

			public void onUpdateStart(boolean force) {
				calls.append("start:" + force + " ");
			}

			public void onUpdateStop(boolean force) {
				calls.append("stop:" + force + " ");
			}
		});
		dialog.startUpdateCheck();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theThreeOutcomes() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		assertNull(check(act, "1.0", "1.0"));
		// "1.10" against "1.9" gives no update, so the second parts are compared as 10 against 9
		// rather than as text.
		assertNull(check(act, "1.10", "1.9"));
		check(act, "1.0", "1.0.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		check(act, "1.9", "2.0").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		check(act, "1.9", "2.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the button clicks' queued work run before calls is read.
		ShadowLooper.idleMainLooper();
		assertEquals("none none start:false stop:true start:true ", calls.toString());
	}
}
