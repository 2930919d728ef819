/*
 * Tests the SDK as an app uses it: RtcClientImpl bound over AIDL to an SdkService that
 * SdkTestBase.client builds and registers for binds of the service action. It covers the service
 * lifecycle, client initialize and release, registration, outgoing and incoming calls with accept,
 * reject, ignore and no listener, and in-call controls and duration. It also covers IM, status
 * queries, group calls through the REST server, and how connectivity broadcasts become device
 * state codes. Callbacks arrive on the main Looper, so each step is followed by idle, or by await
 * for answers sent from RtcRest's threads.
 */
package rtc.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import jni.sip.SipEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import rtc.sdk.aidl.SdkEnv;
import rtc.sdk.aidl.clt.RtcClientImpl;
import rtc.sdk.clt.SdkServiceLocal;
import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.Device;
import rtc.sdk.impl.SdkService;

/** The SDK used through RtcClientImpl bound to SdkService over AIDL. */
public class RemoteSdkTest extends SdkTestBase {
	/**
	 * Only used to ask the shadow whether a connectivity receiver is registered.
	 */
	static final Intent CONNECTIVITY = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

	@Test
	public void serviceCreateBindUnbindDestroy() throws Exception {
		// Creating the service is expected to schedule an alarm and register the connectivity
		// receiver; destroy must undo both.
		ServiceController<SdkService> controller = Robolectric.buildService(SdkService.class).create();
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(shadowOf(app).hasReceiverForIntent(CONNECTIVITY));
		// The binder is used directly, without RtcClientImpl, so createAccount is checked over
		// AIDL alone.
		SdkEnv env = SdkEnv.Stub.asInterface(controller.get().onBind(new Intent(RtcConst.ServiceName)));
		assertNotNull(env.createAccount());
		// A start command followed by unbind is expected to make the service stop itself.
		controller.startCommand(0, 1).unbind();
		assertEquals(SdkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertFalse(shadowOf(app).hasReceiverForIntent(CONNECTIVITY));
		// SdkServiceLocal is only created and destroyed, so its lifecycle must run without
		// throwing.
		Robolectric.buildService(SdkServiceLocal.class).create().destroy();
	}

	@Test
	public void clientInitializeAndRelease() {
		Events events = new Events();
		// Before initialize, createDevice returns null.
		assertNull(new RtcClientImpl().createDevice("{}", events));
		RtcClientImpl client = client(events);
		assertEquals(List.of("init 0"), events.log);
		assertTrue(client.isInitialized());
		client.release();
		// release unbinds once; after it the client is not initialized and makes no devices.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(client.isInitialized());
		assertNull(client.createDevice("{\"acc.uri\":\"alice\"}", events));
		// Released before idle has delivered the connection, yet the unbind still counts and the
		// client never becomes initialized.
		RtcClientImpl early = new RtcClientImpl();
		early.initialize(app, events);
		early.release();
		idle();
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(early.isInitialized());
	}

	@Test
	public void registerAndReleaseDevice() {
		Events events = new Events();
		RtcClientImpl client = client(new Events());
		Device alice = remote(client, "alice", events);
		assertEquals(List.of("state 200"), events.log);
		// The engine's registry is read directly, so release must unregister alice at once,
		// without idle.
		assertTrue(SipEngine.isRegistered("alice"));
		alice.release();
		assertFalse(SipEngine.isRegistered("alice"));
		assertNull(call(alice, "bob", new Events()));
		// Without acc.uri the device is still returned, but registration fails, so it cannot call.
		Device refused = client.createDevice("{}", new Events());
		idle();
		assertNull(call(refused, "alice", new Events()));
	}

	@Test
	public void outgoingCall() {
		RtcClientImpl client = client(new Events());
		Events bob = new Events(), out = new Events(), lost = new Events();
		Device alice = remote(client, "alice", new Events());
		remote(client, "bob", bob);
		call(alice, "bob", out);
		// Only connecting is logged before bob answers; connected needs accept and idle.
		assertEquals(List.of("connecting"), out.log);
		bob.call.accept(1);
		idle();
		assertEquals(List.of("connecting", "connected"), out.log);
		call(alice, "nobody", lost);
		// An unknown callee fails with 404 and never rings.
		assertEquals(List.of("disconnected 404"), lost.log);
		Events notJson = new Events();
		// Text that is not JSON still returns a call; with no uri it fails like an unknown callee.
		assertNotNull(alice.connect("not json", notJson));
		idle();
		assertEquals(List.of("disconnected 404"), notJson.log);
	}

	@Test
	public void instantMessagesThroughService() {
		RtcClientImpl client = client(new Events());
		Events a = new Events(), b = new Events();
		Device alice = remote(client, "alice", a);
		remote(client, "bob", b);
		assertInstantMessages(alice, a, b);
	}

	@Test
	public void imStatusThroughService() throws Exception {
		startRest();
		RtcClientImpl client = client(new Events());
		Events a = new Events();
		Device alice = remote(client, "alice", a);
		remote(client, "bob", new Events());
		assertStatusQueries(alice, a);
	}

	@Test
	public void incomingCallAcceptRejectIgnoreAndNoListener() {
		RtcClientImpl client = client(new Events());
		Events bob = new Events(), out = new Events(), in = new Events();
		Device alice = remote(client, "alice", new Events());
		remote(client, "bob", bob);
		call(alice, "bob", out);
		// bob's call had no listener until now, so in only logs connected.
		bob.call.setIncomingListener(in);
		bob.call.accept(1);
		idle();
		assertEquals(List.of("connected"), in.log);
		assertEquals(List.of("connecting", "connected"), out.log);

		Events rejected = new Events();
		call(alice, "bob", rejected);
		// A callee's reject reaches the caller as 603.
		bob.call.reject();
		idle();
		assertEquals(List.of("connecting", "disconnected 603"), rejected.log);

		Events ignored = new Events();
		Connection cancelled = call(alice, "bob", new Events());
		bob.call.setIncomingListener(ignored);
		// ignore clears the listener just set, so the caller's cancel leaves ignored empty.
		bob.call.ignore();
		cancelled.disconnect();
		idle();
		assertEquals(List.of(), ignored.log);

		Events unheard = new Events();
		// carol has no device listener, so her incoming call is hung up at once.
		remote(client, "carol", null);
		call(alice, "carol", unheard);
		assertEquals(List.of("connecting", "disconnected 603"), unheard.log);
	}

	@Test
	public void inCall() throws Exception {
		RtcClientImpl client = client(new Events());
		Events bob = new Events(), in = new Events();
		Device alice = remote(client, "alice", new Events());
		remote(client, "bob", bob);
		Connection call = call(alice, "bob", new Events());
		bob.call.setIncomingListener(in);
		// 0 before accept, since no answer time is recorded yet.
		assertEquals(0, call.getCallDuration());
		bob.call.accept(1);
		idle();
		call.sendDigits('5');
		call.setMuted(true);
		JSONObject info = new JSONObject(call.info());
		assertEquals("bob", info.getString(RtcConst.kCallRemoteUri));
		assertEquals(1, info.getInt(RtcConst.kCallType));
		assertEquals("hello", info.getString(RtcConst.kCallInfo));
		assertEquals(RtcConst.CallDir_Outgoing, info.getInt(RtcConst.kCallDir));
		// Advances the main Looper clock by two seconds; the count started at onAccept, so the
		// duration is exactly 2000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2000, call.getCallDuration());
		call.disconnect();
		idle();
		assertEquals(List.of("connected", "disconnected 200"), in.log);

		Events second = new Events();
		call(alice, "bob", new Events());
		bob.call.setIncomingListener(second);
		bob.call.accept(1);
		// disConnectAll hangs up each of alice's calls, so bob's second call ends like the first.
		alice.disConnectAll();
		idle();
		assertEquals(List.of("connected", "disconnected 200"), second.log);
	}

	@Test
	public void groupCallThroughService() throws Exception {
		startRest();
		RtcClientImpl client = client(new Events());
		Events a = new Events(), b = new Events(), member = new Events();
		Device alice = remote(client, "alice", null), bob = remote(client, "bob", null);
		alice.getGroup().setGroupCallListener(a);
		bob.getGroup().setGroupCallListener(b);
		// Returns 0 at once; the answer comes later from RtcRest's own thread, hence await.
		assertEquals(0, alice.getGroup().groupCall(RtcConst.groupcall_opt_create,
				"{\"grptype\":0,\"kgrpname\":\"team\",\"grpmembers\":[\"alice\",\"bob\"]}"));
		JSONObject answer = new JSONObject(await(a, "response 257 ").substring(13));
		assertEquals(200, answer.getInt(RtcConst.kcode));
		await(b, "create");
		b.call.setIncomingListener(member);
		b.call.accept(1);
		idle();
		assertEquals(List.of("connected"), member.log);
		JSONObject notify = new JSONObject(await(b, "notify ").substring(7));
		assertEquals(answer.getString(RtcConst.kGrpID), notify.getString(RtcConst.kGrpID));
	}

	@Test
	public void networkChangesReachDevices() {
		Events events = new Events();
		remote(client(new Events()), "alice", events);
		// Drops the registration event so only network states are compared.
		events.log.clear();
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		// Sets the manager's Wi-Fi entry as down before any broadcast.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		broadcast(network(ConnectivityManager.TYPE_ETHERNET, false));
		broadcast(network(ConnectivityManager.TYPE_ETHERNET, true));
		broadcast(network(ConnectivityManager.TYPE_MOBILE, true));
		broadcast(network(ConnectivityManager.TYPE_MOBILE, true));
		// Wi-Fi lost on a device with no mobile radio
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		broadcast(network(ConnectivityManager.TYPE_WIFI, false));
		// Five broadcasts give five states in order; the second, identical mobile broadcast is
		// expected to give PoorNetwork, not another ChangeNetwork.
		assertEquals(List.of("state " + RtcConst.NoNetwork, "state " + RtcConst.ChangeNetwork,
				"state " + RtcConst.ChangeNetwork, "state " + RtcConst.PoorNetwork, "state " + RtcConst.NoNetwork), events.log);
	}

	/**
	 * NetworkInfo of the given type in CONNECTED or DISCONNECTED state, each with subtype name
	 * LTE.
	 */
	static NetworkInfo network(int type, boolean up) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type,
				0, true, up ? State.CONNECTED : State.DISCONNECTED);
		info.setSubtype(0, "LTE");
		return info;
	}

	void broadcast(NetworkInfo info) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		// Lets the receiver run and the device event reach the listener before the next broadcast.
		idle();
	}
}
