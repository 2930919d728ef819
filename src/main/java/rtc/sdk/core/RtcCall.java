/*
 * Wraps one engine call for an RtcAccount and turns its callbacks into ConnectionListener events.
 * RtcAccount creates the object, then calls dial for an outgoing call or bind for an incoming one.
 * Call control and media methods forward to mCall, so they need one of those two first.
 * setIncomingListener, ignore, createVideoView and getCallDuration do not touch mCall. The inner
 * SipCall reads mListener and writes mAnswered on each engine callback.
 */
package rtc.sdk.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.SurfaceView;

import jni.sip.Call;

import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

/**
 * A call of an RtcAccount. It wraps a jni.sip.Call, made by RtcAccount through dial or bind, and
 * turns the engine's call events into ConnectionListener events.
 */
public class RtcCall implements Connection {

	/**
	 * Leaves mCall null; RtcAccount fills it through dial or bind right after creating the object.
	 */
	public RtcCall() {
	}

	/** Outgoing: invites remoteUri from the account accID. */
	void dial(int accID, String remoteUri, String callInfo, int callType) {
		// RtcAccount.connect reads mCall.getObjID() as soon as this returns, to key the call in
		// its map, so mCall must be set here.
		mCall = new SipCall(accID, remoteUri, callInfo, callType);
	}

	/** Incoming: binds the engine's call callID. */
	void bind(int callID, String remoteUri, String callInfo, int callType) {
		// Only the id goes to the engine object; the uri, info and type reported by the account's
		// new-call event are copied onto its fields after it.
		mCall = new SipCall(callID);
		mCall.mRemoteUri = remoteUri;
		mCall.mCallInfo = callInfo;
		mCall.mCallType = callType;
	}

	@Override
	public void setIncomingListener(ConnectionListener listener) {
		// SipCall reads this on every callback, so a listener set after the call started still
		// hears the later events.
		mListener = listener;
	}

	@Override
	public void accept(int camera) {
		mCall.accept(camera);
	}

	@Override
	public void ignore() {
		// Only stops delivering events; the call itself is left running.
		mListener = null;
	}

	@Override
	public void reject() {
		// Same hangup as disconnect; in the tests the caller then sees disconnected 603.
		disconnect();
	}

	@Override
	public void disconnect() {
		// The call stays in the account's map until the engine reports onDelCall.
		mCall.hangup();
	}

	@Override
	public void sendDigits(char digit) {
		mCall.sendDtmf(digit);
	}

	@Override
	public void setMuted(Boolean isMuted) {
		// Boolean is unboxed, so a null isMuted throws NullPointerException; true sends 1, false
		// 0.
		mCall.muteMic(isMuted ? 1 : 0);
	}

	@Override
	public String info() {
		return mCall.info().toString();
	}

	@Override
	public Object createVideoView(boolean fullscreen, Context ctx, boolean bOpenGL) {
		// bOpenGL alone picks the class, and mCall is not used, so this works at any point of the
		// call.
		return bOpenGL ? new GLSurfaceView(ctx) : new SurfaceView(ctx);
	}

	@Override
	public void buildVideo(Object window) {
		mCall.buildVideo(window);
	}

	@Override
	public void setCamera(int cameraId) {
		mCall.selectCamera(cameraId);
	}

	@Override
	public void resetVideoViews() {
		// Passing null to buildVideo detaches the views.
		mCall.buildVideo(null);
	}

	@Override
	public int takeRemotePicture(String filePath) {
		return mCall.takeRemotePicture(filePath);
	}

	@Override
	public int fillSend(int streamID) {
		return mCall.fillSend(streamID);
	}

	@Override
	public int setCameraAngle(int angle) {
		return mCall.setCameraAngle(angle);
	}

	@Override
	public int callRecordStart(String vodfile) {
		return mCall.callRecordStart(vodfile);
	}

	@Override
	public int callRecordStop() {
		return mCall.callRecordStop();
	}

	@Override
	public long getCallDuration() {
		// Example: answered at elapsedRealtime 5000 and asked at 7000 gives 2000 ms; before
		// onAccept mAnswered is -1 and the result is 0.
		return mAnswered < 0 ? 0 : SystemClock.elapsedRealtime() - mAnswered;
	}

	ConnectionListener mListener = null;
	/**
	 * Set by dial or bind; null until then.
	 */
	Call mCall = null;
	/** elapsedRealtime when answered; -1 before. */
	long mAnswered = -1;

	/**
	 * Each override checks mListener again on every call, since ignore can clear it at any time.
	 */
	class SipCall extends Call {
		SipCall(int callID) {
			super(callID);
		}

		SipCall(int accID, String remoteUri, String callInfo, int callType) {
			super(accID, remoteUri, callInfo, callType);
		}

		@Override
		protected int onRing() {
			if (mListener != null) mListener.onConnecting();
			return 0;
		}

		@Override
		protected int onAccept() {
			// Start of the count that getCallDuration reports.
			mAnswered = SystemClock.elapsedRealtime();
			if (mListener != null) mListener.onConnected();
			return 0;
		}

		@Override
		protected int onClose() {
			// The engine's own handling runs before the listener hears of the hangup, and its
			// result is returned unchanged; the reason is CallCode_Bye whichever side hung up.
			int ret = super.onClose();
			if (mListener != null) mListener.onDisconnected(RtcConst.CallCode_Bye);
			return ret;
		}

		@Override
		protected int onFail(int nStatus, String info) {
			// The engine's status becomes the reason; in the tests an unknown callee gives 404.
			int ret = super.onFail(nStatus, info);
			if (mListener != null) mListener.onDisconnected(nStatus);
			return ret;
		}

		@Override
		protected int onVideo() {
			// Unlike onClose and onFail, the listener hears this before super runs.
			if (mListener != null) mListener.onVideo();
			return super.onVideo();
		}

		@Override
		protected int onNetStatus(int msg, String info) {
			if (mListener != null) mListener.onNetStatus(msg, info);
			return super.onNetStatus(msg, info);
		}
	}
}
