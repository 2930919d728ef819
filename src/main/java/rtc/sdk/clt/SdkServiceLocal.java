/*
 * Android service whose create and destroy callbacks bring the native layers up and down. onCreate
 * builds the media engine, loads the media function table into it and then initializes with the
 * JSON from SdkSettings. onDestroy uninitializes that layer before releasing the engine.
 */
package rtc.sdk.clt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jni.media.RtcMediaJava;
import jni.sip.JniLib;

import rtc.sdk.common.SdkSettings;

public class SdkServiceLocal extends Service {
	 // 音视频引擎中间层
    RtcMediaJava mWebrtc = null;
	@Override
	public void onCreate() {
		super.onCreate();
		initSDK();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroySDK();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding yields no binder, so the SDK is driven only by the create and destroy callbacks.
		return null;
	}
	
	// 初始化
	void initSDK(){
		 // 音视频引擎初始化
        mWebrtc = new RtcMediaJava(this);
        mWebrtc.LoadFuncs(JniLib.MediaTable());
        
		// 初始化
		JniLib.Init(SdkSettings.getEnvSetting());
	}
	
	// 析构
	void destroySDK(){
        // 释放资源
        JniLib.Uninit();
        mWebrtc.Release();
        mWebrtc = null;
	}

}
