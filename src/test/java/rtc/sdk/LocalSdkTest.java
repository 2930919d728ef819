/*
 * Tests the in-process path, where each clt.DeviceImpl registers with the engine of the
 * SdkServiceLocal that SdkTestBase.local creates, and calls are ConnectionImpl objects. Each test
 * registers its users, drives calls, messages or group calls, and idles the main Looper so engine
 * callbacks run before it checks the strings logged by Events. Group-call tests also start the
 * REST server, since group requests go over HTTP on their own threads and must be waited for with
 * await.
 */
package rtc.sdk;

import static org.junit.Assert.*;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import rtc.sdk.clt.ConnectionImpl;
import rtc.sdk.clt.DeviceImpl;
import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.Connection;

/** The SDK used in-process: SdkServiceLocal and clt.DeviceImpl. */
public class LocalSdkTest extends SdkTestBase {
	/**
	 * Names alice and bob as members, so bob is expected to get an onCreate call after alice's
	 * request.
	 */
	static final String TEAM = "{\"grptype\":20,\"kgrpname\":\"team\",\"grpmembers\":[\"alice\",\"bob\"]}";

	@Test
	public void registerCallAndRelease() {
		Events a = new Events(), b = new Events(), out = new Events();
		DeviceImpl alice = local("alice", a);
		local("bob", b);
		// Registration is the only event alice's listener gets before calling.
		assertEquals(List.of("state 200"), a.log);
		// Text that is not JSON fails before registering; JSON without acc.uri reaches the engine
		// and is refused with -1.
		assertEquals(RtcConst.ErrParameters, new DeviceImpl().init("not json", a));
		assertEquals(-1, new DeviceImpl().init("{\"acc.pwd\":\"x\"}", a));
		// Still returns a call, since RtcAccount dials an empty uri in place of bad text.
		assertNotNull(alice.connect("not json", null));
		call(alice, "bob", out);
		assertTrue(b.call instanceof ConnectionImpl);
		b.call.setIncomingListener(b);
		b.call.accept(1);
		idle();
		assertEquals(List.of("connecting", "connected"), out.log);
		// release hangs up alice's calls first, so bob's last event is the disconnect; after it
		// the account is invalid and connect returns null.
		alice.release();
		idle();
		assertEquals("disconnected 200", b.log.get(b.log.size() - 1));
		assertNull(alice.connect("{\"uri\":\"bob\"}", out));
	}

	@Test
	public void incomingCallWithoutListenerIsHungUp() {
		Events out = new Events();
		DeviceImpl alice = local("alice", new Events());
		// bob has no device listener, so his incoming call is hung up at once and alice sees 603
		// right after ringing.
		local("bob", null);
		call(alice, "bob", out);
		assertEquals(List.of("connecting", "disconnected 603"), out.log);
	}

	@Test
	public void videoAndMediaOfLocalCall() {
		Events b = new Events();
		DeviceImpl alice = local("alice", new Events());
		local("bob", b);
		Connection call = call(alice, "bob", new Events());
		b.call.accept(3);
		idle();
		assertTrue(call.createVideoView(true, app, true) instanceof GLSurfaceView);
		Object view = call.createVideoView(false, app, false);
		assertEquals(SurfaceView.class, view.getClass());
		call.buildVideo(view);
		call.setCamera(1);
		call.resetVideoViews();
		// While connected each media call returns 0; after the disconnect the same call returns
		// -1.
		assertEquals(0, call.takeRemotePicture("remote.jpg"));
		assertEquals(0, call.fillSend(1));
		assertEquals(0, call.setCameraAngle(90));
		assertEquals(0, call.callRecordStart("call.mp4"));
		assertEquals(0, call.callRecordStop());
		call.disconnect();
		idle();
		assertEquals(-1, call.takeRemotePicture("remote.jpg"));
	}

	@Test
	public void instantMessages() {
		Events a = new Events(), b = new Events();
		DeviceImpl alice = local("alice", a);
		local("bob", b);
		assertInstantMessages(alice, a, b);
	}

	@Test
	public void imStatus() throws Exception {
		startRest();
		Events a = new Events();
		DeviceImpl alice = local("alice", a);
		local("bob", new Events());
		assertStatusQueries(alice, a);
	}

	@Test
	public void groupCallInProcess() throws Exception {
		startRest();
		Events a = new Events(), b = new Events(), member = new Events();
		DeviceImpl alice = local("alice", null), bob = local("bob", null);
		alice.getGroup().setGroupCallListener(a);
		bob.getGroup().setGroupCallListener(b);
		alice.getGroup().groupCall(RtcConst.groupcall_opt_create, TEAM);
		// substring(13) drops the 13-character prefix "response 257 ", leaving the server's JSON
		// body.
		String grpid = new JSONObject(await(a, "response 257 ").substring(13)).getString(RtcConst.kGrpID);
		await(b, "create");
		b.call.setIncomingListener(member);
		b.call.accept(3);
		idle();
		assertEquals(List.of("connected"), member.log);
		// substring(7) drops "notify "; the packet must carry the group id of the create answer.
		assertEquals(grpid, new JSONObject(await(b, "notify ").substring(7)).getString(RtcConst.kGrpID));
	}

	@Test
	public void groupCallUnknownGroupAndServerDown() throws Exception {
		startRest();
		Events a = new Events();
		DeviceImpl alice = local("alice", null);
		alice.getGroup().setGroupCallListener(a);
		alice.getGroup().groupCall(RtcConst.groupcall_opt_close, "{\"grpid\":\"404\"}");
		// An unknown group id gets the server's 404 in the body.
		assertEquals(404, new JSONObject(await(a, "response 262 ").substring(13)).getInt(RtcConst.kcode));
		rest.stop();
		// Nulled so stopAll does not stop the server a second time.
		rest = null;
		alice.getGroup().groupCall(RtcConst.groupcall_opt_create, TEAM);
		// With the server stopped, RtcRest.unreachable builds a 503 body for the same listener.
		assertEquals(503, new JSONObject(await(a, "response 257 ").substring(13)).getInt(RtcConst.kcode));
	}
}
