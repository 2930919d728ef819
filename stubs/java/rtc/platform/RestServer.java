/*
 * Stand-in for the platform's REST server (group calls and IM status), which cannot be had.
 * It serves http://127.0.0.1:<free port> with com.sun.net.httpserver; whoever starts it sets the
 * URL into RtcConst.SvrAddr_rest. Groups live in memory. POST /groupcall/<groupcall_opt_*> takes
 * the request's JSON and answers {"code":...}: 200, 404 for an unknown grpid, 400 for bad JSON or
 * an unknown operation. Create, invite and join ring each registered member through the engine
 * stand-in (onNewCallEx), and every change sends the members onNotifyMsg(action,
 * {"grpid","grpmembers"}). GET /status/<uri>: 200 text/plain when registered, else 404.
 */
package rtc.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jni.sip.Call;
import jni.sip.SipEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;

public class RestServer {

	static class Group {
		String id;
		int type;
		String name;
		List<String> members = new ArrayList<String>();
	}

	HttpServer mServer;
	final Map<String, Group> mGroups = new LinkedHashMap<String, Group>();
	int mNextGroup = 1;

	/** Starts on 127.0.0.1 at a free port and returns its URL. */
	public String start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/groupcall/", this::groupCall);
		mServer.createContext("/status/", this::status);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	void status(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().getPath().substring("/status/".length());
		if (SipEngine.isRegistered(uri)) {
			exchange.getResponseHeaders().set("Content-Type", RtcConst.ImText);
			send(exchange, 200, "online");
		} else {
			send(exchange, 404, "");
		}
	}

	void groupCall(HttpExchange exchange) throws IOException {
		int code = 400;
		String answer;
		try {
			int action = Integer.parseInt(exchange.getRequestURI().getPath().substring("/groupcall/".length()));
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject result = handle(action, new JSONObject(body));
			code = result.getInt(RtcConst.kcode);
			answer = result.toString();
		} catch (NumberFormatException | JSONException e) {
			answer = "{\"" + RtcConst.kcode + "\":400,\"" + RtcConst.kreason + "\":" + JSONObject.quote(e.getMessage()) + "}";
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, code, answer);
	}

	synchronized JSONObject handle(int action, JSONObject request) throws JSONException {
		if (action == RtcConst.groupcall_opt_create) {
			Group group = new Group();
			group.id = String.valueOf(mNextGroup++);
			group.type = request.optInt(RtcConst.kGrpType);
			group.name = request.optString(RtcConst.kGrpname);
			mGroups.put(group.id, group);
			join(group, request.optJSONArray(RtcConst.kGrpMembers));
			return changed(group, action);
		}
		if (action == RtcConst.groupcall_opt_qlist) {
			JSONArray list = new JSONArray();
			for (Group group : mGroups.values()) {
				list.put(new JSONObject().put(RtcConst.kGrpID, group.id)
						.put(RtcConst.kGrpType, group.type).put(RtcConst.kGrpname, group.name));
			}
			return answer(200, "OK").put(RtcConst.kGrpList, list);
		}
		Group group = mGroups.get(request.optString(RtcConst.kGrpID));
		if (group == null) return answer(404, "no such group");
		switch (action) {
		case RtcConst.groupcall_opt_getmemberlist:
			return answer(200, "OK").put(RtcConst.kGrpID, group.id).put(RtcConst.kGrpMembers, new JSONArray(group.members));
		case RtcConst.groupcall_opt_invitedmemberlist:
			join(group, request.optJSONArray(RtcConst.kinvitedmemberlist));
			break;
		case RtcConst.groupcall_opt_kickedmemberlist:
			JSONArray kicked = request.optJSONArray(RtcConst.kGrpKickedMembers);
			for (int i = 0; kicked != null && i < kicked.length(); i++) {
				group.members.remove(kicked.getString(i));
			}
			break;
		case RtcConst.groupcall_opt_strm:
			break;
		case RtcConst.groupcall_opt_close:
			mGroups.remove(group.id);
			break;
		case RtcConst.groupcall_opt_join:
			join(group, new JSONArray().put(request.getString(RtcConst.kGrpMember)));
			break;
		default:
			return answer(400, "unknown operation");
		}
		return changed(group, action);
	}

	/** Adds the members that are new and rings those that are registered. */
	void join(Group group, JSONArray members) throws JSONException {
		int type = group.type >= RtcConst.grouptype_multigrpchatAV ? Call.CT_AudioVideo : Call.CT_Audio;
		for (int i = 0; members != null && i < members.length(); i++) {
			String member = members.getString(i);
			if (group.members.contains(member)) continue;
			group.members.add(member);
			SipEngine.ringMember(member, group.id, type);
		}
	}

	/** Notifies the members of a change and answers with the group. */
	JSONObject changed(Group group, int action) throws JSONException {
		JSONObject state = new JSONObject().put(RtcConst.kGrpID, group.id)
				.put(RtcConst.kGrpMembers, new JSONArray(group.members));
		for (String member : group.members) {
			SipEngine.notifyMember(member, action, state.toString());
		}
		return answer(200, "OK").put(RtcConst.kGrpID, group.id).put(RtcConst.kGrpMembers, state.get(RtcConst.kGrpMembers));
	}

	static JSONObject answer(int code, String reason) throws JSONException {
		return new JSONObject().put(RtcConst.kcode, code).put(RtcConst.kreason, reason);
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
