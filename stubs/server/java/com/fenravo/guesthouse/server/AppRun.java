/*
 * Runs the nested Walk test through JUnit, which waits until the shown list views hold at least
 * one row in total, then prints the visible texts, indented deeper inside lists, and exits 0 or 1.
 */
package com.fenravo.guesthouse.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric against the stand-in server: IntroActivity to the main screen, then
 * prints what the screen shows. Started by `mvn -q test-compile exec:java` (see README).
 */
public class AppRun {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Walk.class);
		result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Walk {
		@Test
		public void walk() {
			MainActivity main = TestSupport.startApp();
			TestSupport.waitFor("the main screen's lists", () -> listed(main.getWindow().getDecorView()) > 0);
			System.out.println("Main screen of " + main.getString(co.kr.drabetia.guesthouse.R.string.app_name) + ":");
			print(main.getWindow().getDecorView(), "  ");
		}

		private static int listed(View v) {
			int n = v instanceof AdapterView && v.isShown() ? ((AdapterView<?>) v).getCount() : 0;
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					n += listed(((ViewGroup) v).getChildAt(i));
			return n;
		}

		private static void print(View v, String indent) {
			if (!v.isShown())
				return;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				System.out.println(indent + ((TextView) v).getText());
			if (v instanceof AdapterView)
				System.out.println(indent + "[list of " + ((AdapterView<?>) v).getCount() + " rows]");
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					print(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? indent + "    " : indent);
		}
	}
}
