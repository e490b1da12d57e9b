/*
 * A single Robolectric test walks the registration path from the main screen's fourth tab. It goes
 * through the info screen and its dial button, then through the form, whose checks are triggered
 * one at a time by filling fields and submitting. Both screens are reached through their static
 * _instance fields and compared with the top of backHistory. submitExpecting clears earlier toasts
 * before each submit, so only that submit's toast can match. The last, accepted submit is checked
 * against the server's stored registrations.
 */
package com.fenravo.guesthouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.ActionBar;
import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** More tab -> registration info -> form -> the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private MainActivity act;
	private GuestHouseMoreRegistFormFragment form;

	/**
	 * Idling lets work posted by the click listener run before the test continues.
	 */
	private void click(int id) {
		form.mView.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void type(int id, String text) {
		((EditText) form.mView.findViewById(id)).setText(text);
	}

	private void submitExpecting(final String toast) {
		// Reset so that an identical toast from an earlier submit cannot satisfy the wait.
		ShadowToast.reset();
		click(R.id.regist_btn);
		// Replies from the server arrive later, so the expected toast is polled for.
		TestSupport.waitFor("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registrationFromTheMoreTab() {
		act = TestSupport.startApp();
		((ActionBar) act.findViewById(R.id.main_action_bar)).getChildBarItem(3).performClick();
		act.findViewById(R.id.main_more_regist).performClick();
		ShadowLooper.idleMainLooper();
		GuestHouseMoreRegist info = GuestHouseMoreRegist._instance;
		assertSame(info, act.backHistory.get(act.backHistory.size() - 1));

		info.mView.findViewById(R.id.call_center).performClick();
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the tel: scheme followed by the number from the string resource.
		assertEquals("tel:" + act.getString(R.string.free_regist_call_num), dial.getDataString());

		info.mView.findViewById(R.id.go_regist_btn).performClick();
		ShadowLooper.idleMainLooper();
		form = GuestHouseMoreRegistFormFragment._instance;
		assertSame(form, act.backHistory.get(act.backHistory.size() - 1));

		// checks in order: name, owner, phone, agreement
		submitExpecting("업체명을 입력해주세요.");
		type(R.id.gh_name_regist, "바다 게스트하우스");
		submitExpecting("대표자명을 입력해주세요.");
		type(R.id.gh_ceo_regist, "김바다");
		submitExpecting("연락처를 입력해주세요.");
		type(R.id.gh_tell_regist, "   ");
		// The agreement button starts out selected, so one click clears it.
		click(R.id.agree_btn);
		assertFalse(form.mView.findViewById(R.id.agree_btn).isSelected());
		submitExpecting("제공정보에 동의해주세요");
		// Agreeing again and selecting the other option; the record checked at the end carries
		// ghFavor=N.
		click(R.id.agree_btn);
		click(R.id.fenravo_agree_no);
		assertTrue(form.mView.findViewById(R.id.fenravo_agree_no).isSelected());

		// spaces pass the form's check; the server refuses the blank phone and the form stays
		submitExpecting("등록 신청을 실패하였습니다.\n 다시 시도해 주세요.");
		assertTrue(form.isAdded());
		assertSame(form, act.backHistory.get(act.backHistory.size() - 1));

		type(R.id.gh_tell_regist, "010-1234-5678");
		submitExpecting("등록 신청이 완료되었습니다.");
		// The server's list of registrations is read here and checked after the screen change.
		List<Map<String, String>> registrations = TestSupport.server().getRegistrations();
		ShadowLooper.idleMainLooper();
		// A successful submit closes the form, leaving the info screen on top.
		assertFalse(form.isAdded());
		assertSame(info, act.backHistory.get(act.backHistory.size() - 1));
		Map<String, String> kept = registrations.get(registrations.size() - 1);
		// Comparing toString checks every key and value, and their order, in one assertion.
		assertEquals("{ghName=바다 게스트하우스, ghOwner=김바다, ghMobile=010-1234-5678, ghFavor=N}", kept.toString());
	}
}
