/*
 * Client-side handle for one call held by a service through the SdkCall binder interface. The
 * constructor registers a CallNotify stub so the service's ring, accept, close and fail events
 * reach the current ConnectionListener. Control methods forward to the binder and print and
 * swallow any RemoteException. They do nothing once disconnect has cleared the reference.
 */
package rtc.sdk.aidl.clt;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import rtc.sdk.aidl.CallNotify;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

public class ConnectionImpl implements Connection
{

	public ConnectionImpl(SdkCall call, ConnectionListener inListener) 
	{	
		mSdk = call;
		mListener = inListener;
		// Without this registration the listener would never hear about the call's progress.
		try {mSdk.setNotify(mNotify);} 
		catch (RemoteException e) {e.printStackTrace();}
	}
	
	@Override
	public void setIncomingListener(ConnectionListener inListener) 
	{
		mListener = inListener;
	}

	@Override
	public void accept(int callType) 
	{		
		if(mSdk!=null){try {
			mSdk.accept(callType);
		} catch (RemoteException e) {e.printStackTrace();	}}
	}

	@Override
	public void ignore() 
	{
		// Only stops events from reaching the app; the call itself is not ended.
		mListener = null;
	}

	@Override
	public void reject() 
	{
		disconnect();
	}

	@Override
	public void disconnect() 
	{
		if(mSdk!=null)
        {
			try {mSdk.release();} catch (RemoteException e) {e.printStackTrace();}
			// Clearing the reference makes every later call on this object do nothing or return
			// null.
			mSdk = null;
		}
	}

	@Override
	public void sendDigits(char inDigits) 
	{
		if(mSdk!=null)
		{
		try {mSdk.sendDTMF(inDigits);} 
		catch (RemoteException e) {e.printStackTrace();}
		}
	}
	
	@Override
	public String info() 
	{	
		if(mSdk!=null)
		{
		try {return mSdk.getInfo();}
		catch (RemoteException e) {e.printStackTrace();}
		}
		return null;
	}
	
	@Override
	public void setMuted(Boolean muted) 
	{
		// The binder takes an int flag: true becomes 1, false 0.
		if(mSdk!=null)
		{try {mSdk.muteMic(muted ? 1 : 0);} 
		catch (RemoteException e) {e.printStackTrace();}
		}	
	}
	
	
	@Override
	public void buildVideo(Object remoteView) {
		
	}

	@Override
	public void setCamera(int cameraIndex)
	{
		
	}

	@Override
	public Object createVideoView(boolean isLocal, Context ctx,
			boolean bOpenGL) {
		return null;
	}
	
	@Override
	public void resetVideoViews()
	{
		
	}

	@Override
	public int takeRemotePicture(String path) {
		return 0;
	}

	@Override
	public int fillSend(int nFill) {
		return 0;
	}

	@Override
	public int setCameraAngle(int nAIndex) {
		return 0;
	}

	@Override
	public int callRecordStart(String path) {
		return 0;
	}

	@Override
	public int callRecordStop() {
		return 0;
	}
	
	@Override
	public long getCallDuration()
	{
		// Milliseconds since the call was answered: for example, accepted at 10000 and now 25000
		// gives 15000. It stays 0 until then.
		return mAnswered < 0 ? 0 : SystemClock.elapsedRealtime() - mAnswered;
	}
	
    ConnectionListener mListener;
    SdkCall mSdk;
    /** elapsedRealtime at onAccept; -1 before. */
    long mAnswered = -1;
    
    CallNotify.Stub mNotify = new CallNotify.Stub() 
    {
    	@Override
    	public void onRing() throws RemoteException 
    	{
    		 if(mListener != null) mListener.onConnecting();
    	}
		@Override
		public void onAccept() throws RemoteException {
			mAnswered = SystemClock.elapsedRealtime();
			if(mListener != null) mListener.onConnected();
		}
		public void onClose() throws RemoteException {
			// A normal close is reported with status 200, the same callback that carries a
			// failure's status.
			if(mListener != null) mListener.onDisconnected(200);
		}
		@Override
		public void onFail(int nStatus) throws RemoteException {
			if(mListener != null) mListener.onDisconnected(nStatus);
		}
    };
}
