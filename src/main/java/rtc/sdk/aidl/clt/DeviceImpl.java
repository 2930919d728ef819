/*
 * Client-side account handle over the SdkAcc binder interface, also serving as its own group-call
 * manager. Construction attaches an AccNotify stub and then starts registration with the given
 * parameters. Outgoing requests go straight to the binder, catching RemoteException and returning
 * -1 or null. Events coming back through the stub go to the device listener, or for group calls to
 * the group listener. A call that arrives with no listener to take it is hung up and released.
 */
package rtc.sdk.aidl.clt;

import android.os.RemoteException;

import rtc.sdk.aidl.AccNotify;
import rtc.sdk.aidl.SdkAcc;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

public class DeviceImpl implements Device, GroupMgr
{
	public DeviceImpl(SdkAcc acc, String parameters, DeviceListener cb) 
	throws RemoteException {
		 mListener = cb;
		 mSdk = acc;
		 // The stub is attached before registration is requested so the register result has
		 // somewhere to go.
		 acc.setNotify(mNotify);
		 acc.registerFull(parameters);
	}

	@Override
	public void setDeviceListener(DeviceListener inListener) 
	{	
		mListener = inListener;
	}



	@Override
	public void release() 
	{
		if(mSdk != null)
		{		
			// All calls are hung up before the account itself is released.
			try { disConnectAll();mSdk.release();} 
			catch (RemoteException e) {e.printStackTrace();}			
		}
	}



	@Override
	public void disConnectAll() 
	{	
		if(mSdk != null)
		{
			try {mSdk.hangupAll();}
			catch (RemoteException e) {e.printStackTrace();}
		}
	}

	@Override
	public Connection connect(String parameters, ConnectionListener inListener) 
	{		
		if(mSdk != null)
		{
			try {
				SdkCall remote = mSdk.newCall(parameters);
				// The service may return no call object; then no connection is created.
				if (remote == null) return null;
				return new ConnectionImpl(remote, inListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}				
		}		
		return null;
	}
	
	@Override
	public int sendIm(String to, String mime, String content) {
		if(mSdk != null)
		{
			try {
				return mSdk.sendIm(to, mime, content);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public int queryStatus(String parameters) {
		if(mSdk != null)
		{
			try {
				return mSdk.queryStatus(parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	@Override
	public GroupMgr getGroup() 
	{
		// One object serves both roles, so the group listener lives here too.
		return this;
	}
	
	GroupCallListener mGVListener = null;
	@Override
	public int groupCall(int action, String parameters) 
	{ 
		if(mSdk != null)
		{
			try {
				mSdk.optGroupCall(action, parameters);
				// Returns 0 whenever the binder call goes through, whatever the service does with
				// the request.
				return 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}				
		}		
		return -1;
	}

	@Override
	public void setGroupCallListener(GroupCallListener inListener) {
		mGVListener = inListener;	
	}
	
    DeviceListener mListener = null;
    SdkAcc mSdk = null;
    
    AccNotify.Stub mNotify = new AccNotify.Stub() 
    {
		@Override
		public void onRegister(int nStatus, String desp, int expire) throws RemoteException 
		{
			// Only the status reaches the listener; the description and expiry are dropped.
			if(mListener != null) mListener.onDeviceStateChanged(nStatus);
		}

		@Override
		public void onSendIm(int nStatus) throws RemoteException
		{
			if(mListener != null) mListener.onSendIm(nStatus);
		}

		@Override
		public void onReceiveIm(String from, String mime, String content)
				throws RemoteException 
		{
			if(mListener != null) mListener.onReceiveIm(from, mime, content);			
		}

		@Override
		public void onNewCall(SdkCall call) throws RemoteException 
		{
			if(mListener != null) 
			{
				// The connection starts with no listener; the app sets one through
				// setIncomingListener.
				mListener.onNewCall(new ConnectionImpl(call, null));
			}
			else
			{
				// Nobody can take this call, so it is ended and released instead of being left
				// open.
				call.hangup();
				call.release();
			}
		}

		@Override
		public void onRspGroupCall(int action, String parameters)
				throws RemoteException 
		{
			if(mGVListener != null) mGVListener.onResponse(action, parameters);
		}

		@Override
		public void onGroupCall(SdkCall call) throws RemoteException 
		{
			// Without a group listener the call is hung up and released.
			if(mGVListener != null) mGVListener.onCreate(new ConnectionImpl(call, null));
			else { call.hangup(); call.release(); }
		}

		@Override
		public void onNtyGroupCall(String parameters) throws RemoteException 
		{
			if(mGVListener != null) mGVListener.onNotify(parameters);			
		}

		@Override
		public void onQueryStatus(int status, String type) throws RemoteException
		{
			if(mListener != null) mListener.onQueryStatus(status, type);
		}
    };
	
}
