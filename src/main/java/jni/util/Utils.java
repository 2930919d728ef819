/*
 * Small UI and logging helpers. Toasts share one Toast object, created with the first context and
 * reused by later calls. Log lines go to the native library, and initlogFolder sets up a log file
 * on external storage at most once per process, and only while debug is enabled.
 */
package jni.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jni.sip.JniLib;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;

public class Utils {
	private static Toast toast;

	/**
	 * 将字符串显示在屏幕上
	 * 
	 * @param message
	 *            信息
	 */
	public static void DisplayToast(Context mCtx, String message) {
		if (toast == null) {
			toast = Toast.makeText(mCtx, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * 将字符串资源显示在屏幕上
	 * 
	 * @param resId
	 *            字符串资源ID
	 */
	public static void DisplayToast(Context mCtx, int resId) {
		if (toast == null) {
			// Only the first call resolves the resource itself; later ones let the existing toast
			// look up the id.
			String res = mCtx.getString(resId);
			toast = Toast.makeText(mCtx, res, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	public static void PrintLog(int level, String logtag, String description) {
		if (description == null || description.length()==0) return;
		if (logtag==null) return;
		// Called on every log; after the first success or with debug off it returns at once.
		initlogFolder("");
		JniLib.Log(level, logtag, description);
	}

	private static String getTodayString()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return df.format(new Date());
	}

	private static boolean binit = false;

	public static boolean initlogFolder(String logFolder)
	{

		if (!RtcConst.bEnabelDebug)
		{
			return false;
		}
		if (binit)
			return true;

		Log.e("Utils initlogFolder", "bInit:" + binit);
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted storage debug is switched off, so later calls return false at the
			// first check.
			RtcConst.bEnabelDebug = false;
			Log.e("Utils initlogFolder", "no sdcard");
			return false;
		}
		// Set before the directory and native setup, so even a failure after this point is not
		// retried.
		binit = true;
		if (logFolder == null || logFolder.length() == 0)
		{
			logFolder = RtcConst.logDeaultFolder;
		}
		File sdcard = Environment.getExternalStorageDirectory();
		File logDir = new File(sdcard, logFolder + "/log/");
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		// The file name is the current time formatted yyyyMMdd-HHmmss followed by _rtcsdk.log
		// inside the log folder.
		String sdklogpath=logDir.getAbsolutePath()+ "/" +getTodayString() +"_rtcsdk"+".log";
		RtcConst.sdkLogFolder =sdklogpath;
		
		RtcConst.LogSaveFolder = logDir.getAbsolutePath();
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("file", sdklogpath);
			jsonobj.put("enable", 1);
			JniLib.OptVal(JniLib.OptID_EnableLog, jsonobj.toString());
			Log.e("Utils initlogFolder", "OptVal sdkpath:" +sdklogpath);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RtcConst.delLog();

		return true;
	}

}
