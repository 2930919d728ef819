/*
 * Stand-in for the SDK's native SIP engine (libapi-native) and for the SIP server behind it,
 * neither of which can be had. stubs/native/api-native.c forwards every native of JniLib, Account
 * and Call to the static methods here; instance natives pass their object first.
 * Accounts registered in this process are reachable by their acc.uri: messages and calls go
 * between them. Events are posted to the main Looper, never delivered inside the native call,
 * as a network would answer later. The platform stand-in (rtc.platform.RestServer) rings and
 * notifies group members through ringMember and notifyMember.
 */
package jni.sip;

import android.os.Handler;
import android.os.Looper;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SipEngine {

	/** A registered account. */
	static final class Registration {
		Account account;
		String uri;
		int expires;
	}

	/** A call: the caller's leg and the callee's; a group call has no caller leg. */
	static final class Session {
		int callerLeg = JniLib.s_InvalidID;
		int calleeLeg;
		Account caller;
		Account callee;
		Call callerCall;
		Call calleeCall;
		boolean answered;
	}

	static final Map<Integer, Registration> registrations = new HashMap<Integer, Registration>();
	static final Map<String, Registration> byUri = new HashMap<String, Registration>();
	/** Sessions by the id of each of their legs. */
	static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	static final Map<Integer, String> options = new HashMap<Integer, String>();
	static int nextID = 1;
	static Writer log;

	private SipEngine() {
	}

	static void post(Runnable event) {
		new Handler(Looper.getMainLooper()).post(event);
	}

	// ---- JniLib

	static int init(String cfg) {
		return 0;
	}

	static synchronized int uninit() {
		registrations.clear();
		byUri.clear();
		sessions.clear();
		return 0;
	}

	static int loadNatives(Object cls, int cID) {
		return 0;
	}

	static int mediaTable() {
		return 1;
	}

	/** Stores a non-null value and returns the one stored; OptID_EnableLog opens its "file". */
	static synchronized String optVal(int optID, String optVal) {
		if (optVal == null) return options.get(optID);
		options.put(optID, optVal);
		if (optID == JniLib.OptID_EnableLog) {
			try {
				if (log != null) log.close();
				log = new FileWriter(new JSONObject(optVal).getString("file"), true);
			} catch (IOException | JSONException e) {
				log = null;
			}
		}
		return optVal;
	}

	static synchronized int log(int level, String tag, String text) {
		if (log == null) return -1;
		try {
			log.write(level + " " + tag + " " + text + "\n");
			log.flush();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	// ---- Account

	/** Registers under cfg's acc.uri: the account's id, -1 without a uri. */
	static synchronized int register(final Account account, String cfg) {
		final Registration reg = new Registration();
		try {
			JSONObject args = new JSONObject(cfg);
			reg.uri = args.optString("acc.uri");
			reg.expires = args.optInt("reg.expires");
		} catch (JSONException e) {
			return -1;
		}
		if (reg.uri.length() == 0) return -1;
		reg.account = account;
		int id = nextID++;
		registrations.put(id, reg);
		byUri.put(reg.uri, reg);
		registered(reg);
		return id;
	}

	static synchronized int refresh(Account account, int accID) {
		Registration reg = registrations.get(accID);
		if (reg == null) return -1;
		registered(reg);
		return 0;
	}

	static void registered(final Registration reg) {
		post(new Runnable() {
			public void run() {
				reg.account.onRegister(200, "OK", reg.expires);
			}
		});
	}

	static synchronized int release(Account account, int accID) {
		Registration reg = registrations.remove(accID);
		if (reg == null) return -1;
		if (byUri.get(reg.uri) == reg) byUri.remove(reg.uri);
		return 0;
	}

	/** Delivers to a registered peer and answers the sender 200, else 404. */
	static synchronized int sendIm(final Account account, int accID, String to, final String mime,
			final String content) {
		final Registration from = registrations.get(accID);
		if (from == null) return -1;
		final Registration peer = byUri.get(to);
		if (peer != null) {
			post(new Runnable() {
				public void run() {
					peer.account.OnReceiveIm(from.uri, mime, content);
				}
			});
		}
		post(new Runnable() {
			public void run() {
				account.OnSendIm(peer != null ? 200 : 404);
			}
		});
		return 0;
	}

	// ---- Call

	/** Rings a registered callee (its onNewCall, the caller's onRing), else fails with 404. */
	static synchronized int invite(final Call call, int accID, String uri, final String info, final int type) {
		final Registration from = registrations.get(accID);
		if (from == null) return -1;
		final Session session = new Session();
		session.caller = from.account;
		session.callerCall = call;
		session.callerLeg = nextID++;
		final Registration peer = byUri.get(uri);
		if (peer == null) {
			post(new Runnable() {
				public void run() {
					call.onFail(404, "Not Found");
					from.account.onDelCall(session.callerLeg);
				}
			});
			return session.callerLeg;
		}
		session.callee = peer.account;
		session.calleeLeg = nextID++;
		sessions.put(session.callerLeg, session);
		sessions.put(session.calleeLeg, session);
		post(new Runnable() {
			public void run() {
				peer.account.onNewCall(session.calleeLeg, from.uri, info, type);
			}
		});
		post(new Runnable() {
			public void run() {
				call.onRing();
			}
		});
		return session.callerLeg;
	}

	/** Ties an incoming call object to its leg. */
	static synchronized int bind(Call call, int callID) {
		Session session = sessions.get(callID);
		if (session == null || session.calleeLeg != callID) return -1;
		session.calleeCall = call;
		return 0;
	}

	/** The callee answers: both ends get onAccept. */
	static synchronized int accept(Call call, int callID, int type) {
		Session session = sessions.get(callID);
		if (session == null || session.calleeLeg != callID || session.answered) return -1;
		session.answered = true;
		for (final Call end : new Call[] {session.calleeCall, session.callerCall}) {
			if (end == null) continue;
			post(new Runnable() {
				public void run() {
					end.onAccept();
				}
			});
		}
		return 0;
	}

	/**
	 * Ends the call: the peer gets onClose when answered, else onFail (603 declined by the callee,
	 * 487 cancelled by the caller); both accounts get onDelCall.
	 */
	static synchronized int hangup(Call call, int callID) {
		final Session session = sessions.get(callID);
		if (session == null) return -1;
		sessions.remove(session.callerLeg);
		sessions.remove(session.calleeLeg);
		final boolean byCaller = callID == session.callerLeg;
		final Call peer = byCaller ? session.calleeCall : session.callerCall;
		post(new Runnable() {
			public void run() {
				if (peer != null && session.answered) peer.onClose();
				else if (peer != null) peer.onFail(byCaller ? 487 : 603, byCaller ? "Request Terminated" : "Decline");
				if (session.caller != null) session.caller.onDelCall(session.callerLeg);
				session.callee.onDelCall(session.calleeLeg);
			}
		});
		return 0;
	}

	/** Video, DTMF, mute, camera, picture, fill, angle and recording: 0 for a live call. */
	static synchronized int media(Call call, int callID, int value) {
		return sessions.containsKey(callID) ? 0 : -1;
	}

	static int media(Call call, int callID, Object value) {
		return media(call, callID, 0);
	}

	// ---- for the platform stand-in

	public static synchronized boolean isRegistered(String uri) {
		return byUri.containsKey(uri);
	}

	/** Rings a registered member into a group call (its onNewCallEx): the leg's id, else -1. */
	public static synchronized int ringMember(String uri, final String from, final int type) {
		final Registration member = byUri.get(uri);
		if (member == null) return -1;
		final Session session = new Session();
		session.callee = member.account;
		session.calleeLeg = nextID++;
		sessions.put(session.calleeLeg, session);
		post(new Runnable() {
			public void run() {
				member.account.onNewCallEx(session.calleeLeg, from, type);
			}
		});
		return session.calleeLeg;
	}

	public static synchronized void notifyMember(String uri, final int type, final String msg) {
		final Registration member = byUri.get(uri);
		if (member == null) return;
		post(new Runnable() {
			public void run() {
				member.account.onNotifyMsg(type, msg);
			}
		});
	}
}
