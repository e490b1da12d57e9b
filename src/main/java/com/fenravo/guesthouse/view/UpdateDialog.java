/*
 * Decides whether the server's app version is newer than the installed one and, if so, shows a
 * dialog that cannot be cancelled and asks the user to update. Both version strings are split into
 * numbers and compared part by part. Every outcome ends in a call on the listener, so
 * setOnUpdateListener must be called before startUpdateCheck.
 */
package com.fenravo.guesthouse.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.kr.drabetia.guesthouse.R;

/**
 * 앱 버전과 서버 버전을 비교해 업데이트를 묻는다. 첫 자리 숫자가 올라가면 강제 업데이트.
 */
public class UpdateDialog {

	public interface onUpdateCheckResult {
		public void onUpdateNone();
		public void onUpdateStart(boolean isForceUpdate);
		public void onUpdateStop(boolean isForceUpdate);
	}

	private Context mContext;
	private String mCurrentVersion;
	private String mServerVersion;
	private onUpdateCheckResult mListener;

	public UpdateDialog(Context context, String currentVersion, String serverVersion){
		mContext = context;
		mCurrentVersion = currentVersion;
		mServerVersion = serverVersion;
	}

	public void setOnUpdateListener(onUpdateCheckResult listener){
		mListener = listener;
	}

	public void startUpdateCheck(){
		int[] current = versionNumbers(mCurrentVersion);
		int[] server = versionNumbers(mServerVersion);

		int compare = 0;
		// Compares from left to right and stops at the first part that differs; a part missing on
		// one side counts as 0, so "1.2" and "1.2.0" are equal.
		for(int i=0; i<Math.max(current.length, server.length) && compare == 0; i++){
			compare = Integer.compare(i < server.length ? server[i] : 0, i < current.length ? current[i] : 0);
		}

		// A positive compare means the server is newer; e.g. server "1.10" beats current "1.2.3"
		// at the second part, 10 over 2.
		if(compare <= 0){
			mListener.onUpdateNone();
			return;
		}

		// Only a higher first part forces the update: "2.0" over "1.9.9" is forced, but "1.10"
		// over "1.2.3" is not.
		final boolean isForceUpdate = server[0] > current[0];

		new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.update_title)
			.setMessage(mContext.getString(isForceUpdate ? R.string.update_force_msg : R.string.update_msg, mServerVersion))
			.setCancelable(false)
			.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.onUpdateStart(isForceUpdate);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mListener.onUpdateStop(isForceUpdate);
				}
			})
			.show();
	}

	/**
	 * "1.2.3" -> {1, 2, 3}. 숫자가 아닌 글자는 건너뛰고, 빈 자리는 0.
	 */
	private int[] versionNumbers(String version){
		String[] parts = (version == null ? "" : version).split("\\.");
		int[] numbers = new int[parts.length];
		for(int i=0; i<parts.length; i++){
			// Drops every non-digit, so a part such as "3b" reads as 3.
			String digits = parts[i].replaceAll("[^0-9]", "");
			numbers[i] = digits.length() > 0 ? Integer.parseInt(digits) : 0;
		}
		return numbers;
	}
}
