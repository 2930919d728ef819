/*
 * Exposes one account to a remote process over binder. mStub forwards registration, new calls,
 * hangup, instant messages and group calls to the inherited RtcAccount methods. Two listeners
 * forward account and group events back to the remote AccNotify held in mApp. initListeners must
 * run before events are wanted. Events that arrive with no notify set are dropped, except that new
 * calls are then hung up. Remote callback failures are printed and otherwise ignored.
 */
package rtc.sdk.impl;

import android.os.RemoteException;

import rtc.sdk.aidl.AccNotify;
import rtc.sdk.aidl.SdkAcc;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.core.RtcAccount;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;

/**Acc 即Device ,*/
public class SdkAccImpl  extends RtcAccount{
   
	/**
	 * Remote notify target. It is null until setNotify is called and again after release.
	 */
	AccNotify mApp = null;
	SdkAcc.Stub mStub = new SdkAcc.Stub() {
	        public boolean registerFull(String json) throws RemoteException {
	        	// Returns true whatever initAccount does with the JSON.
	        	initAccount(json);
	        	return true;
	        }
	        public void release() throws RemoteException {
	        	SdkAccImpl.this.release();
	        	// With mApp null, the listeners below stop forwarding events.
	        	mApp = null; 
	        	mStub = null;
	        }
	        public void setNotify(AccNotify acc) throws RemoteException {
	        	mApp = acc;
	        }
	        public SdkCall newCall(String to) throws RemoteException {
	        	// Connects with no listener; the remote side attaches its notify through the
	        	// returned call stub. Null when connect gives no call (no account held).
	        	SdkCallImpl call = (SdkCallImpl)SdkAccImpl.this.connect(to, null);
	        	return call == null ? null : call.mStub;
			}
	        /* (non-Javadoc)
	         * @see rtc.sdk.aidl.SdkAcc#hangupAll()
	         */
	        public void hangupAll() throws RemoteException {
	        	SdkAccImpl.this.disConnectAll();
	        }
	        public void optGroupCall(int subType, String jpkt) throws RemoteException {
	        	mRest.groupCall(subType, jpkt);
	        }
	        public int sendIm(String to, String mime, String content) throws RemoteException {
	        	return SdkAccImpl.this.sendIm(to, mime, content);
	        }
	        public int queryStatus(String user) throws RemoteException {
	        	return SdkAccImpl.this.queryStatus(user);
	        }
		 };
	DeviceListener mDLListener = new DeviceListener() {
		@Override
		public void onDeviceStateChanged(int result) {
			if(mApp != null){
				try {
					// Passes an empty string and a fixed 200 along with the result.
					mApp.onRegister(result,"",200);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
		}
		@Override
		public void onSendIm(int nStatus) {
			if(mApp != null){
				try {
					mApp.onSendIm(nStatus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
		}
		@Override
		public void onReceiveIm(String from, String contentType,String message) {
			if(mApp != null){
				try {
					mApp.onReceiveIm(from, contentType, message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
		}
		
		@Override
		public void onNewCall(Connection call) {
			if (mApp != null) {
				// Assumes every Connection the account reports is an SdkCallImpl, so its stub can
				// be handed over.
				SdkCallImpl aidl = (SdkCallImpl)call;
				try{
					mApp.onNewCall(aidl.mStub);
				}catch (RemoteException e) {e.printStackTrace(); call.disconnect();}
			} else{ call.disconnect(); }
		}
		@Override
		public void onQueryStatus(int status, String contentType) {
			if(mApp != null){
				try {
					mApp.onQueryStatus(status, contentType);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
        }
	};
	GroupCallListener mGVListener = new GroupCallListener() {
		@Override
		public void onResponse(int subType, String pkt) {
			if (mApp != null){
				try {
					mApp.onRspGroupCall(subType, pkt);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
		}
		@Override
		public void onCreate(Connection call) {
			if (mApp != null) {
				SdkCallImpl aidl = (SdkCallImpl)call;
				try{
					mApp.onGroupCall(aidl.mStub);
				}catch (RemoteException e) {e.printStackTrace(); call.disconnect();}
			}
		}
		@Override
		public void onNotify(String pkt) {
			if (mApp != null){
				try {
					mApp.onNtyGroupCall(pkt);
				} catch (RemoteException e) {
					e.printStackTrace();
				}//~try
			}
		}
		
	};
	/**
	 * Must be called after construction so that device and group events reach the forwarding
	 * listeners; SdkService does this in createAccount.
	 */
	public void initListeners() {
		setDeviceListener(mDLListener);
		mRest.setGroupCallListener(mGVListener);
	}//~

}
