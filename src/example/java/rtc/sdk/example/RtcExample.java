package rtc.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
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

/**
 * The README's example, not a test: Robolectric hosts the SDK as Android would, the stand-ins in
 * stubs/ play the engine and the platform. An app registers two users through the SDK service,
 * calls, sends a digit, hangs up and creates a group call; then two in-process devices call and
 * send a message. Every event that the listeners receive is printed, one line each.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcExample {

	/** Prints each event it receives, tagged with whose listener it is. */
	static class Printer implements ClientListener, DeviceListener, ConnectionListener, GroupCallListener {
		final String who;
		volatile Connection call;
		volatile boolean answered;

		Printer(String who) { this.who = who; }
		void print(String event) { System.out.println(who + ": " + event); }

		public void onInit(int result) { print("onInit " + result); }
		public void onDeviceStateChanged(int result) { print("onDeviceStateChanged " + result); }
		public void onSendIm(int status) { print("onSendIm " + status); }
		public void onReceiveIm(String from, String type, String text) { print("onReceiveIm from " + from + " (" + type + "): " + text); }
		public void onNewCall(Connection c) { call = c; print("onNewCall " + c.info()); }
		public void onQueryStatus(int status, String type) { print("onQueryStatus " + status + " " + type); }
		public void onConnecting() { print("onConnecting"); }
		public void onConnected() { print("onConnected"); }
		public void onDisconnected(int reason) { print("onDisconnected " + reason); }
		public void onVideo() { print("onVideo"); }
		public void onNetStatus(int type, String data) { print("onNetStatus " + type + " " + data); }
		public void onResponse(int action, String pkt) { print("onResponse " + RtcConst.getStringID(action) + " " + pkt); answered = true; }
		public void onCreate(Connection c) { call = c; print("onCreate " + c.info()); }
		public void onNotify(String pkt) { print("onNotify " + pkt); }
	}

	/** Runs what is due on the main Looper, as a device's main thread would. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void say(String line) {
		System.out.println("> " + line);
	}

	@Test
	public void run() throws Exception {
		// The host's part: the SDK service for binds of rtc.sdk.service, and the platform.
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<SdkService> service = Robolectric.buildService(SdkService.class).create();
		Intent intent = new Intent(RtcConst.ServiceName).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SdkService.class), service.get().onBind(intent));
		RestServer platform = new RestServer();
		RtcConst.SvrAddr_rest = platform.start();

		say("through the SDK service: alice and bob register");
		RtcClient client = new RtcClientImpl();
		client.initialize(app, new Printer("client"));
		idle();
		Printer alice = new Printer("alice"), bob = new Printer("bob");
		Device aliceDevice = client.createDevice("{\"acc.uri\":\"alice\"}", alice);
		Device bobDevice = client.createDevice("{\"acc.uri\":\"bob\"}", bob);
		idle();
		say("alice calls bob, bob accepts");
		Connection call = aliceDevice.connect("{\"uri\":\"bob\",\"t\":1,\"ci\":\"hello\"}", new Printer("alice's call"));
		idle();
		bob.call.setIncomingListener(new Printer("bob's call"));
		bob.call.accept(RtcConst.CallType_Audio);
		idle();
		say("alice sends the digit 1 and hangs up");
		call.sendDigits('1');
		call.disconnect();
		idle();
		say("alice creates a group call with bob");
		aliceDevice.getGroup().setGroupCallListener(alice);
		bobDevice.getGroup().setGroupCallListener(bob);
		aliceDevice.getGroup().groupCall(RtcConst.groupcall_opt_create,
				"{\"grptype\":0,\"kgrpname\":\"team\",\"grpmembers\":[\"alice\",\"bob\"]}");
		for (int i = 0; i < 500 && !alice.answered; i++) {
			Thread.sleep(10);
		}
		idle();

		say("in-process: carol and dave register");
		ServiceController<SdkServiceLocal> engine = Robolectric.buildService(SdkServiceLocal.class).create();
		Printer carol = new Printer("carol"), dave = new Printer("dave");
		DeviceImpl carolDevice = new DeviceImpl(), daveDevice = new DeviceImpl();
		carolDevice.init("{\"acc.uri\":\"carol\"}", carol);
		daveDevice.init("{\"acc.uri\":\"dave\"}", dave);
		idle();
		say("carol calls dave, dave accepts");
		carolDevice.connect("{\"uri\":\"dave\",\"t\":1,\"ci\":\"hi\"}", new Printer("carol's call"));
		idle();
		dave.call.setIncomingListener(new Printer("dave's call"));
		dave.call.accept(RtcConst.CallType_Audio);
		idle();
		say("carol sends dave a message");
		carolDevice.sendIm("dave", RtcConst.ImText, "hello dave");
		idle();

		carolDevice.release();
		daveDevice.release();
		aliceDevice.release();
		bobDevice.release();
		client.release();
		idle();
		engine.destroy();
		service.destroy();
		platform.stop();
	}
}
