/*
 * Shared setup for the SDK tests: builds SdkService, SdkServiceLocal and the REST server on demand
 * and keeps them in fields, so stopAll can tear down whichever were made. Helpers register
 * devices, place calls and run the IM and status scenarios, each followed by idle so callbacks
 * queued on the main Looper run before the caller reads the log. Events records each listener
 * callback as a short string, and await polls that log for answers sent from other threads.
 */
package rtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import rtc.platform.RestServer;
import rtc.sdk.aidl.clt.RtcClientImpl;
import rtc.sdk.clt.DeviceImpl;
import rtc.sdk.clt.SdkServiceLocal;
import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.*;
import rtc.sdk.impl.SdkService;

/** The host's part: the SDK's services, the platform stand-in, and listeners that record events. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Robolectric's application for the current test, the context for binds and broadcasts.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<SdkService> service;
	ServiceController<SdkServiceLocal> local;
	RestServer rest;

	/**
	 * Each field is set only by its helper, so a test that used none of them has nothing to
	 * destroy.
	 */
	@After
	public void stopAll() {
		if (service != null) service.destroy();
		if (local != null) local.destroy();
		if (rest != null) rest.stop();
	}

	/**
	 * Runs every task due now on the main Looper; the tests rely on it to deliver the callbacks
	 * they then check.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** SdkService created, its binder handed to binds of the rtc.sdk.service action, client initialized. */
	RtcClientImpl client(Events events) {
		service = Robolectric.buildService(SdkService.class).create();
		Intent intent = new Intent(RtcConst.ServiceName).setPackage(app.getPackageName());
		// The shadow answers binds of this intent with the service's binder, so initialize
		// connects inside Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SdkService.class), service.get().onBind(intent));
		RtcClientImpl client = new RtcClientImpl();
		client.initialize(app, events);
		// Lets the service connection arrive, which is when init 0 is logged.
		idle();
		return client;
	}

	static Device remote(RtcClient client, String uri, Events events) {
		// The uri is inserted into the JSON as is, so it must contain no quotes.
		Device device = client.createDevice("{\"acc.uri\":\"" + uri + "\"}", events);
		idle();
		return device;
	}

	DeviceImpl local(String uri, Events events) {
		// One SdkServiceLocal is created on first use and shared by every local device of the
		// test.
		if (local == null) local = Robolectric.buildService(SdkServiceLocal.class).create();
		DeviceImpl device = new DeviceImpl();
		device.init("{\"acc.uri\":\"" + uri + "\"}", events);
		idle();
		return device;
	}

	static Connection call(Device from, String uri, Events events) {
		// Each call uses type 1 and info hello; inCall checks both through info().
		Connection call = from.connect("{\"uri\":\"" + uri + "\",\"t\":1,\"ci\":\"hello\"}", events);
		// Lets ringing or a failure reach events before returning.
		idle();
		return call;
	}

	/** alice IMs bob (registered) and nobody: bob receives it, alice hears 200 then 404. */
	static void assertInstantMessages(Device alice, Events a, Events b) {
		assertEquals(0, alice.sendIm("bob", RtcConst.ImText, "hi"));
		idle();
		assertEquals(List.of("state 200", "im alice text/plain hi"), b.log);
		alice.sendIm("nobody", RtcConst.ImText, "hi");
		idle();
		// Each sendIm gets its own onSendIm: 200 for the registered bob, 404 for nobody.
		assertEquals(List.of("state 200", "sendIm 200", "sendIm 404"), a.log);
	}

	/** alice asks the IM status of bob (registered), then of nobody. */
	static void assertStatusQueries(Device alice, Events a) throws InterruptedException {
		assertEquals(0, alice.queryStatus("bob"));
		// The status answer comes from RtcRest's thread, so await and not idle; clearing the log
		// keeps the next await from matching this answer.
		assertEquals("status 200 text/plain", await(a, "status"));
		a.log.clear();
		alice.queryStatus("nobody");
		// An unknown user has no content type, printed as null.
		assertEquals("status 404 null", await(a, "status"));
	}

	void startRest() throws IOException {
		rest = new RestServer();
		// start's result becomes the base address of every RtcRest request.
		RtcConst.SvrAddr_rest = rest.start();
	}

	/** Idles the main Looper until an event starting with prefix arrives, and returns it. */
	static String await(Events events, String prefix) throws InterruptedException {
		// Up to 500 tries 10 ms apart, about five seconds, before failing.
		for (int i = 0; i < 500; i++) {
			idle();
			// Holding the list's lock while iterating keeps other threads from adding to it
			// mid-loop.
			synchronized (events.log) {
				for (String event : events.log) {
					if (event.startsWith(prefix)) return event;
				}
			}
			Thread.sleep(10);
		}
		fail("no " + prefix + " in " + events.log);
		// Not reached, since fail throws; it only satisfies the return type.
		return null;
	}

	static class Events implements ClientListener, DeviceListener, ConnectionListener, GroupCallListener {
		/**
		 * Synchronized because RtcRest's threads add to it while the test thread reads.
		 */
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Last call from onNewCall or onCreate; volatile since callbacks write it and the test
		 * thread reads it.
		 */
		volatile Connection call;

		public void onInit(int result) { log.add("init " + result); }
		public void onDeviceStateChanged(int result) { log.add("state " + result); }
		public void onSendIm(int status) { log.add("sendIm " + status); }
		public void onReceiveIm(String from, String type, String text) { log.add("im " + from + " " + type + " " + text); }
		public void onNewCall(Connection c) { call = c; log.add("newCall"); }
		public void onQueryStatus(int status, String type) { log.add("status " + status + " " + type); }
		public void onConnecting() { log.add("connecting"); }
		public void onConnected() { log.add("connected"); }
		public void onDisconnected(int reason) { log.add("disconnected " + reason); }
		public void onVideo() { log.add("video"); }
		/**
		 * Only the type is logged; the data string is dropped.
		 */
		public void onNetStatus(int type, String data) { log.add("net " + type); }
		public void onResponse(int action, String pkt) { log.add("response " + action + " " + pkt); }
		public void onCreate(Connection c) { call = c; log.add("create"); }
		public void onNotify(String pkt) { log.add("notify " + pkt); }
	}
}
