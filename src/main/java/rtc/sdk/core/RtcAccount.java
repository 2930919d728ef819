package rtc.sdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jni.sip.Account;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;
import rtc.sdk.common.SdkSettings;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;
import rtc.sdk.impl.SdkCallImpl;

/**
 * A device: wraps a jni.sip.Account, keeps its calls and turns the engine's account events and
 * the network changes of RtcNetwork into DeviceListener events. Group calls go through mRest.
 */
public class RtcAccount implements Device, Observer {

	/**
	 * Registers with the json's keys laid over SdkSettings.defaultDeviceSetting(): 0 when the
	 * engine takes it, -1 when it refuses, RtcConst.ErrParameters when the text is not JSON.
	 */
	public int initAccount(String parameters) {
		JSONObject cfg = SdkSettings.defaultDeviceSetting();
		try {
			JSONObject args = new JSONObject(parameters);
			for (Iterator<String> it = args.keys(); it.hasNext();) {
				String key = it.next();
				cfg.put(key, args.get(key));
			}
		} catch (JSONException e) {
			return RtcConst.ErrParameters;
		}
		RtcNetwork.AddListener(this);
		return mAcc.registerFull(cfg.toString()) ? 0 : -1;
	}

	/** The call object of this account's calls; subclasses give their own. */
	protected RtcCall createCallObj() {
		return new SdkCallImpl();
	}

	@Override
	public void setDeviceListener(DeviceListener listener) {
		mListener = listener;
	}

	@Override
	public void release() {
		disConnectAll();
		mAcc.release();
		RtcNetwork.DelListener(this);
	}

	@Override
	public void disConnectAll() {
		for (RtcCall call : new ArrayList<RtcCall>(mCalls.values())) {
			call.disconnect();
		}
	}

	/**
	 * parameters: {"uri": callee, "t": call type, "ci": call info}. Null when not registered; text
	 * that is not JSON dials no uri, so the engine fails the call. callListener is set only when
	 * not null.
	 */
	@Override
	public Connection connect(String parameters, ConnectionListener callListener) {
		if (!mAcc.isValid()) return null;
		JSONObject args;
		try {
			args = new JSONObject(parameters);
		} catch (JSONException e) {
			args = new JSONObject();
		}
		RtcCall call = createCallObj();
		if (callListener != null) call.setIncomingListener(callListener);
		call.dial(mAcc.getObjID(), args.optString(RtcConst.kCallRemoteUri),
				args.optString(RtcConst.kCallInfo), args.optInt(RtcConst.kCallType));
		mCalls.put(call.mCall.getObjID(), call);
		return call;
	}

	@Override
	public GroupMgr getGroup() {
		return mRest;
	}

	@Override
	public int sendIm(String to, String contentType, String message) {
		return mAcc.sendIm(to, contentType, message);
	}

	@Override
	public int queryStatus(String destUser) {
		mRest.queryStatus(destUser, mListener);
		return 0;
	}

	/** RtcNetwork's changes: type -1 no network, -2 poor network, else a changed network. */
	@Override
	public void update(Observable observable, Object data) {
		int type = ((RtcNetwork) observable).getType();
		int code = type == -1 ? RtcConst.NoNetwork : type == -2 ? RtcConst.PoorNetwork : RtcConst.ChangeNetwork;
		if (mListener != null) mListener.onDeviceStateChanged(code);
	}

	protected RtcRest mRest = new RtcRest();
	DeviceListener mListener = null;
	/** Live calls by their engine id. */
	Map<Integer, RtcCall> mCalls = new HashMap<Integer, RtcCall>();
	SipAccount mAcc = new SipAccount();

	RtcCall newCall(int callID, String remoteUri, String callInfo, int callType) {
		RtcCall call = createCallObj();
		call.bind(callID, remoteUri, callInfo, callType);
		mCalls.put(callID, call);
		return call;
	}

	class SipAccount extends Account {
		@Override
		protected int onRegister(int nStatus, String desp, int expire) {
			if (mListener != null) mListener.onDeviceStateChanged(nStatus);
			return 0;
		}

		@Override
		protected int OnSendIm(int tag) {
			if (mListener != null) mListener.onSendIm(tag);
			return 0;
		}

		@Override
		protected int OnReceiveIm(String from, String mime, String content) {
			if (mListener != null) mListener.onReceiveIm(from, mime, content);
			return 0;
		}

		@Override
		protected int onNewCall(int callID, String remoteUri, String callInfo, int callType) {
			RtcCall call = newCall(callID, remoteUri, callInfo, callType);
			if (mListener != null) mListener.onNewCall(call);
			else call.disconnect();
			return 0;
		}

		@Override
		protected int onDelCall(int callID) {
			mCalls.remove(callID);
			return 0;
		}

		@Override
		protected int onNewCallEx(int callID, String remoteUri, int callType) {
			RtcCall call = newCall(callID, remoteUri, null, callType);
			GroupCallListener group = mRest.mListener;
			if (group != null) group.onCreate(call);
			else call.disconnect();
			return 0;
		}

		@Override
		protected int onNotifyMsg(int msgType, String msg) {
			GroupCallListener group = mRest.mListener;
			if (group != null) group.onNotify(msg);
			return 0;
		}
	}
}
