/*
 * Splash screen: when the device is online it asks HttpDataConnector for API data, and once that
 * reply arrives it forwards to MainActivity. Offline, or on a request error, it offers to quit.
 * onHttpDataComplete also handles service and version replies: a closed service shows a quitting
 * dialog, and a version reply runs UpdateDialog, which opens the update page, quits or continues
 * to goMain. goMain copies idx from the launch Intent into the outgoing Intent and the static
 * guestHouseIdx, then starts MainActivity after 500 ms.
 */
package com.fenravo.guesthouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.data.DeviceInfo;
import com.fenravo.guesthouse.net.HttpData;
import com.fenravo.guesthouse.net.HttpDataConnector;
import com.fenravo.guesthouse.net.IHttpDataCallback;
import com.fenravo.guesthouse.view.UpdateDialog;

public class IntroActivity extends Activity implements IHttpDataCallback{
	private String mUpdateUrl;
	private String mVersion;
	
	
	/**
	 * Static, so it holds the last idx set by goMain for the life of the process; empty until
	 * then.
	 */
	public static String guestHouseIdx="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);


		if(DeviceInfo.isNetworkConnect(this)){
			HttpDataConnector.getInstance().connectAPI(this, this);
		}else{
			showFinishDialog();
		}


	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// A failed request can't reach the main screen: offer to quit, as without a connection.
		showFinishDialog();
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		switch(req){
		case Req_Api:
			HttpDataConnector.getInstance().parsingAPI(this, data);
			goMain();
			break;
		case Req_Service:
			// An open service restarts the API request, whose reply then leads to goMain.
			boolean isService = HttpDataConnector.getInstance().parsingService(this, data);
			if(isService){
				HttpDataConnector.getInstance().connectAPI(this, this);
			}else{
				showServiceClosedDialog();
			}
			break;
		case Req_Version:
			HttpData httpData = HttpDataConnector.getInstance().parsingVersionData(this, data);
			mVersion = httpData.getStringDataOfKey("version");
			// The install source picks which update URL, url2 or url1, onUpdateStart later opens.
			if (DeviceInfo.isInstalledFromTStore(this, getPackageName()) == true)
				mUpdateUrl = httpData.getStringDataOfKey("url2");
			else
				mUpdateUrl = httpData.getStringDataOfKey("url1");
			checkVersion();
			break;
		}
	}
	
	/**
	 * A field so the delayed Runnable in goMain can read it.
	 */
	private Intent intent;
	private void goMain(){
	
		
		intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		Intent i = getIntent(); 
		
		// Forward the "flag" and "idx" extras to the main screen
		if (i.getExtras() != null)
		{
			// A missing "flag" reads as "N" and forwards nothing; only "T" and "P" copy flag and
			// idx.
			String event = i.getExtras().getString("flag", "N");
			
			if( event != null)
			{
				if (event.equals("T"))
				{
					intent.putExtra("flag", "T");
					intent.putExtra("idx", i.getExtras().getString("idx"));
					// guestHouseIdx keeps the idx in a static field for later use.
					guestHouseIdx = i.getExtras().getString("idx");
					
				}else
				{
					if (event.equals("P"))
					{
						intent.putExtra("flag", "P");
						intent.putExtra("idx", i.getExtras().getString("idx"));
						guestHouseIdx = i.getExtras().getString("idx");				
					}
				}
			}
		}

		
	     Uri uri = i.getData();
	     // Written after the extras, so a URI idx wins: extras flag T, idx 12 with a URI carrying
	     // idx=34 send flag T, idx 34, and guestHouseIdx becomes 34.
	     if (uri != null) {
	     	  String idx = uri.getQueryParameter("idx");
	     	  intent.putExtra("idx", idx);
	     	  guestHouseIdx = idx;
	     }
		
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {		
				
				startActivity(intent);
				IntroActivity.this.finish();
			}
		}, 500);	
	}
	
	private void checkVersion(){
		String prVersion = DeviceInfo.getVersionName(this);
		UpdateDialog updator = new UpdateDialog(this, prVersion, mVersion);
		updator.setOnUpdateListener(new UpdateDialog.onUpdateCheckResult() {			
			@Override
			public void onUpdateStop(boolean isForceUpdate) {
				// A forced update that stops finishes the intro without reaching MainActivity;
				// otherwise startup continues.
				if(isForceUpdate){
					IntroActivity.this.finish();					
				}else{
					goMain();
				}
			}
			
			@Override
			public void onUpdateStart(boolean isForceUpdate) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateUrl)));
				IntroActivity.this.finish();
			}
			
			@Override
			public void onUpdateNone() {
				goMain();
			}
		});
		updator.startUpdateCheck();
	}
	
	private void showFinishDialog(){
		// Confirm finishes and kills the process; cancel only dismisses the dialog, leaving this
		// screen open.
		new AlertDialog.Builder(this)
				 .setIcon(R.drawable.ic_launcher)
				 .setTitle(R.string.app_name)
				 .setMessage(R.string.str_finish_02)
				 .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener(){
					 @Override
					 public void onClick(DialogInterface dialog, int id) {
						 IntroActivity.this.finish();
					 	 android.os.Process.killProcess(android.os.Process.myPid());
					 	 System.gc();
					 }
				 })
				 .setPositiveButton(R.string.cancel, null)
				 .show();
	}
	
	private void showServiceClosedDialog(){
		new AlertDialog.Builder(this)
			 .setIcon(R.drawable.ic_launcher)
			 .setTitle(R.string.app_name)
			 .setMessage(R.string.str_service_msg)
			 .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener(){
				 @Override
				 public void onClick(DialogInterface dialog, int id) {
					 IntroActivity.this.finish();
					 android.os.Process.killProcess(android.os.Process.myPid());
					 System.gc();
				 }
			 })
			 .show();
	}
}
