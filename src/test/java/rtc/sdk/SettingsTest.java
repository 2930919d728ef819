/*
 * Exercises the SDK's client-side settings and helpers under Robolectric: speaker and codec
 * options on RtcClientImpl, the device check for high resolution, the debug log and its folder,
 * label and date helpers in RtcConst, the environment JSON from SdkSettings, client properties and
 * toasts. Several tests change static RtcConst fields and the shadowed storage state, and these
 * persist from one test to the next; envSettingsIceAndTurnArray puts its fields back in a finally
 * block.
 */
package rtc.sdk;

import static org.junit.Assert.*;

import android.media.AudioManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jni.sip.JniLib;
import jni.util.PropertiesUtil;
import jni.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import rtc.sdk.aidl.clt.RtcClientImpl;
import rtc.sdk.common.RtcConst;
import rtc.sdk.common.SdkSettings;

/** Client settings, the debug log, labels and helpers. */
public class SettingsTest extends SdkTestBase {

	@Test
	public void clientSettings() {
		RtcClientImpl client = new RtcClientImpl();
		AudioManager audio = app.getSystemService(AudioManager.class);
		client.enableSpeaker(audio, true);
		assertTrue(audio.isSpeakerphoneOn());
		client.enableSpeaker(audio, false);
		assertFalse(audio.isSpeakerphoneOn());
		client.setVideoCodec(RtcConst.VCodec_H264);
		// A null value reads the option back instead of setting it, and the H264 constant is
		// expected to be stored as "1".
		assertEquals("1", JniLib.OptVal(JniLib.OptID_SetVideoCodec, null));
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SCH-I939");
		// Support is decided by manufacturer and model: with the same samsung maker, SCH-I939
		// passes and SCH-I000 fails.
		assertTrue(client.isHighResolutionSupported());
		ShadowBuild.setModel("SCH-I000");
		assertFalse(client.isHighResolutionSupported());
	}

	@Test
	public void debugLogFileAndOldLogsRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RtcConst.bEnabelDebug = true;
		File folder = new File(Environment.getExternalStorageDirectory(), "rtctest/log");
		File old = new File(folder, "20000101-000000_rtcsdk.log");
		// A log named for a date long past, which enableLog("rtctest") is expected to delete when
		// it opens the new log in the same folder.
		assertTrue(folder.mkdirs() && old.createNewFile());
		new RtcClientImpl().enableLog("rtctest");
		assertFalse(old.exists());
		File log = new File(RtcConst.sdkLogFolder);
		assertEquals(folder.getCanonicalFile(), log.getParentFile().getCanonicalFile());
		Utils.PrintLog(5, "test", "hello");
		assertTrue(Files.readAllLines(log.toPath()).contains("5 test hello"));
		// delLog must leave the current log in place.
		RtcConst.delLog();
		assertTrue(log.exists());
	}

	@Test
	public void labels() {
		assertEquals("呼叫失败,错误码[404]用户不存在", RtcConst.getCallStatus(404));
		assertEquals("呼叫失败,错误码[400]", RtcConst.getCallStatus(400));
		assertEquals("视频群聊", RtcConst.getGrpType(RtcConst.grouptype_multigrpchatAV));
		assertEquals("未知", RtcConst.getGrpType(3));
		assertEquals("已加入", RtcConst.getMemberStatus(RtcConst.grpmem_status_joined));
		assertEquals("未知", RtcConst.getMemberStatus(9));
		assertEquals("3:打开视频直播", RtcConst.getGrpOptType(3));
		assertEquals("未知", RtcConst.getGrpOptType(6));
		assertEquals("groupcall_opt_join", RtcConst.getStringID(RtcConst.groupcall_opt_join));
		assertEquals("default unknownmessage", RtcConst.getStringID(0));
	}

	@Test
	public void dayAgoDateCrossesMonthStart() {
		LocalDate today = LocalDate.now();
		int day = today.getDayOfMonth();
		// Going back as many days as today's day of month lands on the last day of the previous
		// month: on 3 March it gives 28 or 29 February, formatted as yyyyMMdd.
		assertEquals(today.minusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE), RtcConst.getDayAgoDate(day));
	}

	@Test
	public void createFolderMakesTheParentOnMountedStorage() {
		File file = new File(Environment.getExternalStorageDirectory(), "rtc/a/b.log");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed nothing is created; once mounted, only the parent directories rtc/a
		// are made, not b.log itself.
		assertFalse(RtcConst.createFolder(file.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(RtcConst.createFolder(file.getPath()));
		assertTrue(file.getParentFile().isDirectory());
		assertFalse(file.exists());
	}

	@Test
	public void envSettingsIceAndTurnArray() throws Exception {
		// With no TURN array set, ice.svr falls back to SvrAddr_turn.
		assertEquals(RtcConst.SvrAddr_turn, new JSONObject(SdkSettings.getEnvSetting()).getString("ice.svr"));
		try {
			RtcConst.SvrAddr_TURN = new String[] {"turn.test:3478"};
			assertEquals("turn.test:3478", new JSONObject(SdkSettings.getEnvSetting()).getString("ice.svr"));
			RtcConst.OpenIce = false;
			assertFalse(new JSONObject(SdkSettings.getEnvSetting()).has("ice.svr"));
		} finally {
			// Restores the shared statics so that later tests see the default ICE settings.
			RtcConst.SvrAddr_TURN = null;
			RtcConst.OpenIce = true;
		}
	}

	@Test
	public void clientProperties() {
		assertEquals("~", PropertiesUtil.getInstance().getValue("CHAR_KEY", "none"));
		assertEquals("none", PropertiesUtil.getInstance().getValue("NO_KEY", "none"));
		// A missing properties file gives empty properties rather than an exception.
		assertTrue(PropertiesUtil.getInstance().getProperties("missing.properties").isEmpty());
	}

	@Test
	public void callTypes() {
		assertArrayEquals(new int[] {19, 35, 67, 131, 259, 515}, new int[] {RtcConst.CallType_A_R_V_S,
				RtcConst.CallType_A_R_V_D, RtcConst.CallType_A_S_V_R, RtcConst.CallType_A_S_V_D,
				RtcConst.CallType_A_D_V_R, RtcConst.CallType_A_D_V_S});
	}

	@Test
	public void toastReplacesItsText() {
		Utils.DisplayToast(app, "one");
		Utils.DisplayToast(app, "two");
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		// Each toast is counted, and the latest text is the second one.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
