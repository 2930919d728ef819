/*
 * Connects the app to the SDK service. initialize binds to the service by action, limited to the
 * app's own package, and returns at once. The service interface arrives later in
 * onServiceConnected, which also reports 0 to onInit; only from then does isInitialized hold and
 * createDevice work. The remaining methods set native options or query device data directly.
 */
package rtc.sdk.aidl.clt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import jni.sip.JniLib;
import jni.util.Utils;

import rtc.sdk.aidl.SdkEnv;
import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.ClientListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;

public class RtcClientImpl implements RtcClient
{

	@Override
	public int initialize(Context inContext, ClientListener inListener) 
	{
		mCtx = inContext;
		mListener = inListener;
		inContext.bindService(new Intent(RtcConst.ServiceName).setPackage(inContext.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
		// 1 only means the bind was requested; readiness is signalled through onInit.
		return 1;
	}

	
	@Override
	public boolean isInitialized() {

		if(mSdk != null) return true;
		return false;
	}


	@Override
	public Device createDevice(String inParameters, DeviceListener inListener) {
		if(!isInitialized())
		{ return null; }
		
		try {
			// Each call asks the service for a new account and wraps it in a device that starts
			// registering right away.
			return new DeviceImpl(mSdk.createAccount(), inParameters, inListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void release() 
	{
		if(mCtx != null)
		{
			// Unbinds whenever initialize bound, connected or not; context and listener are cleared either way.
			mCtx.unbindService(mConnection);
		}
		// Android calls no onServiceDisconnected for an unbind: isInitialized turns false here.
		mSdk = null;
		mCtx  = null;
		mListener = null;
	}
	
	@Override
	public void enableLog(String sFile) {
		Utils.initlogFolder(sFile);
	}

	@Override
	public boolean isHighResolutionSupported() {
		for (String[] device : RtcConst.sDevicesOf4CIF) {
			// Each table entry is a manufacturer and model pair, and both must match exactly.
			if (device[0].equals(Build.MANUFACTURER) && device[1].equals(Build.MODEL)) return true;
		}
		return false;
	}

	@Override
	public void setVideoAttr(int attr) {
		// The option value is sent as text, for example attribute 2 becomes "2".
		JniLib.OptVal(JniLib.OptID_SetVideoAttr, String.valueOf(attr));
	}

	@Override
	public void setAudioCodec(int codec) {
		JniLib.OptVal(JniLib.OptID_SetAudioCodec, String.valueOf(codec));
	}

	@Override
	public void setVideoCodec(int codec) {
		JniLib.OptVal(JniLib.OptID_SetVideoCodec, String.valueOf(codec));
	}

	@Override
	public int enableSpeaker(AudioManager mAudioManager, Boolean isSpeakerOn) {
		// A null flag counts as off.
		mAudioManager.setSpeakerphoneOn(Boolean.TRUE.equals(isSpeakerOn));
		return 0;
	}

	
	
	Context mCtx = null;
	ClientListener mListener;
	SdkEnv mSdk;
	ServiceConnection mConnection = new ServiceConnection() 
	{     
        public void onServiceConnected(ComponentName className, IBinder service) 
        {     
        	mSdk = SdkEnv.Stub.asInterface(service);     
            if (mListener != null)
            	mListener.onInit(0);
        }     
       
        public void onServiceDisconnected(ComponentName className) 
        {     
        	mSdk = null;   
            // A lost connection is reported as -1 and makes isInitialized false again.
            if (mListener != null)
            	mListener.onInit(-1);
        }     
     };  	
}
