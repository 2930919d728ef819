/*
 * Tracks the device's current network (its type plus the mobile subtype name, the Wi-Fi BSSID or
 * the Ethernet type name) from connectivity broadcasts and tells observers when it changes.
 * initCurrentNetwork registers the receiver, takes a Wi-Fi lock and seeds the state from the
 * active network, and release undoes all three. The receiver settles on one state per broadcast,
 * tells the native layer through JniLib and notifies observers. A reconnect to the same network
 * instead sends a poor-network notice, during which getType reads -2. The static listener methods
 * act on the instance held in s_instance.
 */
package rtc.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.Observable;
import java.util.Observer;

import jni.sip.JniLib;
import jni.util.Utils;

public class RtcNetwork extends Observable {
	/**
	 * Does nothing when no instance is registered, so a listener added before initCurrentNetwork
	 * or after release is dropped.
	 */
	public static void AddListener(Observer o) {
		Utils.PrintLog(5, "RtcNetwork", "AddListener,instance=" + s_instance+"listener="+o);
		if (s_instance != null) s_instance.addObserver(o);
	}
	public static void DelListener(Observer o) {
		Utils.PrintLog(5, "RtcNetwork", "DelListener,instance=" + s_instance + "listener=" + o);
		if (s_instance != null) s_instance.deleteObserver(o);
	}
	/**
	 * Set by initCurrentNetwork only while empty, and cleared only by release on that same
	 * instance.
	 */
	static RtcNetwork s_instance = null;
	
	/**
	 * ConnectivityManager type of the current network. It is -1 when there is none, and -2 only
	 * while NotifyPoorNet is notifying.
	 */
	int mType = -1;
	String mInfo = "";//subtype name | bssid | type name
	String mSubInfo = "";
	Context mCtx = null;

	/**
	 * Stays true after the first acquireResources call even when the lock was not taken, so there
	 * is no retry until release resets it.
	 */
	private boolean holdResources = false;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;

	private boolean isCompatible(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * Acquire phone resources (Wi-Fi Lock)
	 */
	private synchronized void acquireResources(Context ctx) {
		if (holdResources)
			return;
		WifiManager wman = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiLock == null) {
			// high-performance mode from API level 12 on, full mode below
			wifiLock = wman.createWifiLock(isCompatible(Build.VERSION_CODES.HONEYCOMB_MR1) ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL, "com.sip.rtcclient.lock");
			// The lock is not reference-counted, so the single release call in release frees it
			// however often it was acquired.
			wifiLock.setReferenceCounted(false);
		}
		
		if (wifiLock == null) {
			Utils.PrintLog(5,"RtcNetwork","gslv debug: create wake lock for wifi failed ");
		}
		if (!wifiLock.isHeld()) {
			WifiInfo winfo = wman.getConnectionInfo();
			if (winfo != null) {
				NetworkInfo.DetailedState dstate = WifiInfo.getDetailedStateOf(winfo.getSupplicantState());
				// The lock is taken only when the link is getting an address or is connected;
				// otherwise it stays unheld.
				if (dstate == NetworkInfo.DetailedState.OBTAINING_IPADDR || dstate == NetworkInfo.DetailedState.CONNECTED)
				if (!wifiLock.isHeld()) {
					Utils.PrintLog(5,"RtcNetwork","gslv debug: acquire wake lock for wifi");
					wifiLock.acquire();
				}
			}
		}
		holdResources = true;
	}

	public void initCurrentNetwork(Context ctx) {
		// Only the first call on an instance registers the receiver and seeds the state; later
		// calls only try to set s_instance.
		if (mCtx == null) {
			mCtx = ctx;
			IntentFilter netfilter = new IntentFilter();
			netfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			ctx.registerReceiver(mNetwork, netfilter);
			// Acquire Wi-Fi lock
			acquireResources(ctx);
			ConnectivityManager connManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			// Other connected types leave mType at -1 until a broadcast arrives.
			if (info != null && info.isConnected()) {
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					setInfo(info.getType(), info.getSubtypeName());
					break;
				case ConnectivityManager.TYPE_WIFI:
					WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					setInfo(info.getType(), wifiInfo.getBSSID());
					break;
				default:
					break;
				}
			}
		}
		if (s_instance == null) s_instance = this;
	}

	public void release() {
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		holdResources = false;
		if (mCtx != null) {
			deleteObservers();
	        clearInfo();
	        // Skipped when mCtx is null, so a second release does not unregister the receiver
	        // again.
	        mCtx.unregisterReceiver(mNetwork);
	        mCtx = null;
		}
        if (s_instance == this) s_instance = null;
	}
	BroadcastReceiver mNetwork = new BroadcastReceiver() {
    	public void onReceive(Context ctx, Intent intent) {
    		NetworkInfo info = (NetworkInfo)intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
    		Utils.PrintLog(5,"RtcNetwork", "onReceive,info=" + info);
        	if (info == null) return;
        	// Secondary mobile, WiMAX, Bluetooth and dummy links are ignored and produce no
        	// notification.
        	switch (info.getType()) {
        	case ConnectivityManager.TYPE_MOBILE_MMS:
        	case ConnectivityManager.TYPE_MOBILE_SUPL:
        	case ConnectivityManager.TYPE_MOBILE_DUN:
        	case ConnectivityManager.TYPE_MOBILE_HIPRI:
        	case ConnectivityManager.TYPE_WIMAX:
        	case ConnectivityManager.TYPE_BLUETOOTH:
        	case ConnectivityManager.TYPE_DUMMY:
        		return;
        	default:
        		break;
        	}
        	ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context. CONNECTIVITY_SERVICE );
        	switch (info.getType()) {
        	case ConnectivityManager.TYPE_MOBILE:
        		// Wi-Fi takes priority: a mobile event is dropped while Wi-Fi reports CONNECTED.
        		if (NetworkInfo.State.CONNECTED == connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()) return;
        		if (info.getState() == NetworkInfo.State.CONNECTED) {
        			// The same subtype counts as a brief drop. For example, with mType TYPE_MOBILE
        			// and mInfo "LTE", a CONNECTED "LTE" broadcast sends a poor-network notice and
        			// changes nothing.
        			if (mType == ConnectivityManager.TYPE_MOBILE && mInfo.equals(info.getSubtypeName())) {
        				Utils.PrintLog(5,"RtcNetwork", "mobile 网络闪断不重连");
        				NotifyPoorNet();
        				return;
        			}
        			setInfo(ConnectivityManager.TYPE_MOBILE, info.getSubtypeName());
        			break;
        		}
        		clearInfo();
        		break;
        	case ConnectivityManager.TYPE_WIFI:{
        		WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        		if (info.getState() == NetworkInfo.State.CONNECTED) {//网络连接
        			// The same check for Wi-Fi is keyed on BSSID, so moving to a different access
        			// point is reported as a change.
        			if (mType == ConnectivityManager.TYPE_WIFI && mInfo != null && mInfo.equals(wifiInfo.getBSSID())) {
        				Utils.PrintLog(5,"RtcNetwork", "wifi闪断不重连," + wifiInfo.getSSID() + " " + wifiInfo.getBSSID());
        				NotifyPoorNet();
        				return;
        			}
        			setInfo(ConnectivityManager.TYPE_WIFI, wifiInfo.getBSSID());
        			break;
        		}
        		//has lost net, fall back to mobile if connected
        		NetworkInfo mobileinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        		// If Wi-Fi drops while mobile is connected, the state switches to mobile rather
        		// than to no network.
        		if (mobileinfo != null && mobileinfo.getState() == NetworkInfo.State.CONNECTED) {
        			setInfo(ConnectivityManager.TYPE_MOBILE, mobileinfo.getSubtypeName());
        			break;
        		}
        		clearInfo();
        		break;
        	}
        	case ConnectivityManager.TYPE_ETHERNET:
        		if (info.getState() == NetworkInfo.State.CONNECTED) {
        			setInfo(ConnectivityManager.TYPE_ETHERNET, info.getTypeName());
        			break;
        		}
        		// An Ethernet drop while Wi-Fi is connected is ignored, and the old state is kept.
        		if (NetworkInfo.State.CONNECTED == connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()) return;
				clearInfo();
			    break;
        	default:
        		return;
        	}//~switch
        	// Reached only through a break, that is after setInfo or clearInfo. The native layer
        	// is told first, then observers receive this instance and can read getType.
        	Utils.PrintLog(5,"RtcNetwork", "网络已变更,notify");
        	JniLib.OptVal(JniLib.OptID_NoNetwork, null);
        	// Observable delivers notifyObservers only after setChanged.
        	setChanged();
        	notifyObservers(RtcNetwork.this);
		}
	};
	void setInfo(int nType, String info) {
		mType = nType;
		mInfo = info;
	}
	void clearInfo() {
		setInfo(-1, "");
	}
	public int getType() {
		return mType;
	}
	/**
	 * Observers run synchronously inside notifyObservers, so getType returns -2 during that call.
	 * mType is restored afterwards, so WIFI is WIFI again once it returns.
	 */
	void NotifyPoorNet() {
		Utils.PrintLog(5,"RtcNetwork", "NotifyPoorNet,notify");
		int type = mType;
		mType = -2;
		setChanged();
		notifyObservers(this);
		mType = type;
	}
}
