/*
 * Wraps one call for a remote process. The instance listens to its own RtcCall events and forwards
 * them to the remote CallNotify, while mStub turns remote requests into RtcCall operations. A
 * connecting or connected event with no notify set, or with a failing one, hangs the call up. The
 * remote side must therefore call setNotify before events arrive.
 */
package rtc.sdk.impl;

import android.os.RemoteException;

import rtc.sdk.aidl.CallNotify;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.core.RtcCall;
import rtc.sdk.iface.ConnectionListener;

public class SdkCallImpl extends RtcCall implements ConnectionListener{
	
	public SdkCallImpl() {
		super();
		// Registers this object as its own listener so that RtcCall events reach the methods
		// below.
		super.setIncomingListener(this);
	}
	CallNotify mApp = null;
	public SdkCall.Stub mStub =  new SdkCall.Stub() {
		
		/* (non-Javadoc)
		 * @see rtc.sdk.aidl.SdkCall#setNotify(rtc.sdk.aidl.CallNotify)
		 */
		@Override
		public void setNotify(CallNotify call) throws RemoteException {
			mApp = call;
			
		}
		
		/* (non-Javadoc)
		 * @see rtc.sdk.aidl.SdkCall#accept(int)
		 */
		@Override
		public int accept(int camera) throws RemoteException {
			SdkCallImpl.this.accept(camera);
			// Always reports 0, whatever accept does.
			return 0;
		}
		
		/* (non-Javadoc)
		 * @see rtc.sdk.aidl.SdkCall#hangup()
		 */
		@Override
		public void hangup() throws RemoteException {
			SdkCallImpl.this.disconnect();
		}
		
		/* (non-Javadoc)
		 * @see rtc.sdk.aidl.SdkCall#release()
		 */
		@Override
		public void release() throws RemoteException {
			hangup();
			mApp = null;
		}
		
		/* (non-Javadoc)
		 * @see rtc.sdk.aidl.SdkCall#getInfo()
		 */
		@Override
		public String getInfo() throws RemoteException {
			return info();
		}
		
		@Override
		public void sendDTMF(int dtmf) throws RemoteException {
			// The int is narrowed to a char, so 49 becomes '1'.
			SdkCallImpl.this.sendDigits((char)dtmf);
		}
		
		@Override
		public void muteMic(int mute) throws RemoteException {
			SdkCallImpl.this.setMuted(mute != 0);
		}
		
	};
	/**呼叫事件*/
	@Override
	public void onConnecting() {
		if (mApp != null) {
			try {
				mApp.onRing();
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.disconnect();
		
	}
	@Override
	public void onConnected() {
		if (mApp != null) {
			try {
				mApp.onAccept();
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.disconnect();
	}
	@Override
	public void onDisconnected(int reason) {
		if (mApp != null) {
			try {
				mApp.onFail(reason);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Cleared after the final event so that nothing more is sent to the remote side.
			mApp = null;
		}
	
	}
	@Override
	public void onVideo() {
		
	}
	@Override
	public void onNetStatus(int msg, String info){
		
	}
	
}
