/*
 * Base class for pager fragments that talk to the server. onFailNetwork shows a retry-or-cancel
 * dialog on MainActivity._instance and sends the choice to the subclass's onRetryNetwork or
 * onCancelNetwork.
 */
package com.fenravo.guesthouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import co.kr.drabetia.guesthouse.R;

public abstract class PagerSubFragment extends Fragment {
	
	public void onFailNetwork() {
		// Uses the static activity as the dialog context, so it needs MainActivity to have been
		// created.
		new AlertDialog.Builder(MainActivity._instance)
		.setIcon(R.drawable.ic_launcher)
		.setTitle("")
		.setMessage("서버와 통신에 실패하였습니다. 재시도하시겠습니까?")
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onRetryNetwork();
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancelNetwork();
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public String getFragmentTag() {
		return null;
	}

	public abstract void onRetryNetwork();
	public abstract void onCancelNetwork();
}
