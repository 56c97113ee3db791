/*
 * Each share method concatenates its arguments into a URL string and passes it to the private
 * share(). share() wraps the string in a plain-text ACTION_SEND intent inside a chooser and starts
 * it from the context given at construction. shareCode and shareHealth pass their argument through
 * unchanged.
 */
package com.galdaro.xband.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.utils.LogUtil;

/**
 * Builds share page URLs from health readings and hands them to share(), which offers the URL as
 * text through Android's share sheet.
 */
public class ShareUtil {
	
	
	/**
	 * Used only to start the chooser activity, and held for the life of this instance.
	 */
	private Context mContext;
	
	private static final String TAG = "ShareSDK";

	public ShareUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	@Deprecated
	public void shareQQ() {
		Log.d(TAG, "分享到QQ");
	}
	
	@Deprecated
	public void shareFacebook() {
	}
	
	public void shareRun() {
	}

	private void share(String url){
		Log.i(TAG, "ShareUtil -> share.. " + "url: " + url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		// A null title lets the system show its default chooser heading.
		Intent chooser = Intent.createChooser(intent, null);
		// Android refuses startActivity from a non-Activity context, such as the application
		// context, unless FLAG_ACTIVITY_NEW_TASK is set.
		if (!(mContext instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(chooser);
	}

    public void shareDefault() {
		share("http://www.share-host.example/");
    }

    public void shareCode(String code) {
		share(code);
	}

	/**
	 * All values go into the query string in the order given, followed by a unit parameter that
	 * the caller does not pass.
	 */
	public void shareStep(String language, int steps,int meters,int calories, int minutes,String type,String date) {
		LogUtil.log("shareStep() date = "+date);
	 	// The unit comes from AppConfig.getSystemUnit(): 0 gives "metric" and any other value
	 	// gives "imperial", so 1 yields unit=imperial.
	 	share("http://download.share-host.example/apps/Q watch/share/step.html?language="+language+
				"&steps="+steps+"&meters="+meters+"&calories="+calories+ "&minutes="+ minutes +"&type="+type+"&date="+date+
				"&unit="+(AppConfig.getSystemUnit() == 0 ? "metric" : "imperial"));
	}

	public void shareSleep(String language, int total_minutes,int quality,String type,String date) {
		LogUtil.log("shareSleep() date = "+date);
	 	share("http://download.share-host.example/apps/Q watch/share/sleep.html?language="+language+
				"&total_minutes="+total_minutes+"&quality="+quality+"&type="+type+"&date="+date);
	}

 	public void shareHealth(String url) {
 		share(url);
 	}

	public void shareHR(String language,int bpm) {
		share("http://download.share-host.example/apps/Q watch/share/heart_rate.html?language="+language+
				"&bpm="+bpm);
	}

	public void shareOxygen(String language,int soa2) {
		share("http://download.share-host.example/apps/Q watch/share/blood_oxygen.html?language="+language+
				"&soa2="+soa2);
	}

	public void shareBloodPressure(String language,int sbp,int dbp) {
		share("http://download.share-host.example/apps/Q watch/share/blood_pressure.html?language="+language+
				"&sbp="+sbp+ "&dbp="+dbp);
	}

	public void shareFatigue(String language,int score) {
		share("http://download.share-host.example/apps/Q watch/share/fatigue.html?language="+language+
				"&score="+score);
	}

}
