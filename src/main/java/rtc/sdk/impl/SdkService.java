/*
 * Android service that hosts the SDK for bound clients. onCreate starts network monitoring, loads
 * the native media functions, initialises the native library and schedules a repeating wake-up
 * alarm that restarts this service. Clients bind to get an SdkEnv binder that creates accounts. A
 * bind counter tracks clients; when it reaches zero after the service was started, the service
 * stops itself. onDestroy cancels the alarm before tearing down the native SDK and the network
 * monitor.
 */
package rtc.sdk.impl;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import jni.media.RtcMediaJava;
import jni.sip.JniLib;
import jni.util.Utils;

import rtc.sdk.aidl.SdkAcc;
import rtc.sdk.aidl.SdkEnv;
import rtc.sdk.common.SdkSettings;
import rtc.sdk.core.RtcNetwork;

public class SdkService extends Service {
	RtcMediaJava mWebrtc = null;
	RtcNetwork mNetwork = new RtcNetwork();
	private String LOGTAG = "SdkService";
	   public KeyguardManager mKeyguardManager = null;
	   public KeyguardManager.KeyguardLock  mKeyguardLock = null;
	   public PowerManager pm;
	   public PowerManager.WakeLock wakeLock;
	   private AlarmManager reLoginAlarm = null;
	   private PendingIntent reLoginPI = null;
	   private int bindCount = 0;
	   boolean bStart = false;
	   /**
	    * 180 × 1000 = 180,000 ms, so the alarm repeats every three minutes.
	    */
	   private final int RELOGIN_ALARM_PERIOD = 180 * 1000;
    @Override
    public void onCreate() {
    	super.onCreate();
    	mNetwork.initCurrentNetwork(this);
        initSDK();
       startAlarmMgr();
    }


    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
    	Utils.PrintLog(5,LOGTAG, "AlarmMgr startId:" + startId);
    	bStart = true;
    }
    @Override
    public void onRebind(Intent intent) {
    	bindCount ++;
    	Utils.PrintLog(5,LOGTAG, "onRebind bindCount:" + bindCount);
    	startAlarmMgr();
    	super.onRebind(intent);
    	
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
    	bindCount --;
    	Utils.PrintLog(5,LOGTAG, "onUnbind: "+bindCount + "bStart:"+bStart);
    	if (bindCount == 0&&bStart)
    	{
    		// A service that was only bound, never started, is not stopped here.
    		stopService(new Intent(this,SdkService.class));
    	}
    	
		return super.onUnbind(intent);
    	
    }
    private void startAlarmMgr()
    {
    	Utils.PrintLog(5,LOGTAG, "startAlarmMgr");
    	if (reLoginAlarm == null)
    	{
    		Intent intent =new Intent(this,SdkService.class);
    		// Uses a fixed request code and no flags, so each call builds the same PendingIntent
    		// and setRepeating replaces the earlier alarm rather than adding another.
    		reLoginPI = PendingIntent.getService(this, 0, intent, 0);
    		reLoginAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    	}
    	// First fires one second from now. Each firing starts this service, which runs onStart and
    	// sets bStart.
    	reLoginAlarm.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+1000, RELOGIN_ALARM_PERIOD, reLoginPI);
    }
    public void stopAlarmMgr()
    {
    	if (reLoginAlarm != null)
    	{
    		reLoginAlarm.cancel(reLoginPI);
    	}
    	reLoginAlarm = null;
    	reLoginPI = null;
    }
    
    @Override
    public void onDestroy() {
    	Utils.PrintLog(5,LOGTAG, "onDestroy");
		// The alarm is cancelled first so it cannot start the service again during teardown.
		stopAlarmMgr();
        destroySDK();
		mNetwork.release();
        super.onDestroy();
    }
    public IBinder onBind(Intent arg0) {
    	bindCount ++;
    	return mSdk;
    }

	void initSDK() {
		mWebrtc = new RtcMediaJava(this);
    	// Media functions are loaded before JniLib.Init; destroySDK uninitialises the library
    	// before releasing the media object.
    	mWebrtc.LoadFuncs(JniLib.MediaTable());
    	JniLib.Init(SdkSettings.getEnvSetting());
    }
    void destroySDK() {
    	 JniLib.Uninit();
    	 mWebrtc.Release();
    	 mWebrtc = null;
    }
    private SdkEnv.Stub mSdk = new SdkEnv.Stub() {
        @Override
        public SdkAcc createAccount() throws RemoteException {
        	// Each call builds a new account with its listeners wired up.
        	SdkAccImpl acc = new SdkAccImpl();
        	acc.initListeners();
        	return acc.mStub;
        }
	};

}
