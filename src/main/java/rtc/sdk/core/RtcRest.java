package rtc.sdk.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

/**
 * Client of the platform's REST server at RtcConst.SvrAddr_rest: group calls and IM status.
 * Each request runs on a thread of its own and answers through the listener from there.
 */
public class RtcRest implements GroupMgr {

	GroupCallListener mListener = null;

	@Override
	public void setGroupCallListener(GroupCallListener listener) {
		mListener = listener;
	}

	/**
	 * POSTs parameters to SvrAddr_rest/groupcall/action; the answer's body goes to onResponse,
	 * {"code":503,"reason":...} when the server cannot be reached.
	 */
	@Override
	public int groupCall(final int action, final String parameters) {
		new Thread(new Runnable() {
			public void run() {
				String answer;
				try {
					HttpURLConnection conn = open("/groupcall/" + action);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(parameters.getBytes(StandardCharsets.UTF_8));
					out.close();
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					in.close();
				} catch (IOException e) {
					answer = unreachable(e);
				}
				GroupCallListener listener = mListener;
				if (listener != null) listener.onResponse(action, answer);
			}
		}).start();
		return 0;
	}

	/** GETs SvrAddr_rest/status/user; its HTTP status and content type go to onQueryStatus. */
	void queryStatus(final String user, final DeviceListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int status;
				String type = null;
				try {
					HttpURLConnection conn = open("/status/" + user);
					status = conn.getResponseCode();
					type = conn.getContentType();
					conn.disconnect();
				} catch (IOException e) {
					status = RtcConst.CallCode_Network;
				}
				if (listener != null) listener.onQueryStatus(status, type);
			}
		}).start();
	}

	static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL(RtcConst.SvrAddr_rest + path).openConnection();
	}

	static String unreachable(IOException e) {
		try {
			JSONObject answer = new JSONObject();
			answer.put(RtcConst.kcode, RtcConst.CallCode_Network);
			answer.put(RtcConst.kreason, String.valueOf(e.getMessage()));
			return answer.toString();
		} catch (JSONException ex) {
			return null;
		}
	}
}
