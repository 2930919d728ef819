/*
 * Builds the JSON strings and objects that configure the native layer. getEnvSetting reads
 * RtcConst's mutable statics at call time, so transport, terminal serial and ICE values must be
 * set before it runs. defaultDeviceSetting returns a new registration template on each call.
 */
package rtc.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSettings {
	
	public static String getEnvSetting() {
		
		JSONObject settings = new JSONObject();
		
		try {
			settings.put("ua.trans", RtcConst.TransType);
			
			// Built as "<serial>,<version>".
			String Agent="<" + RtcConst.userTerminalSN + ">,<"+RtcConst.sdkVersion+">";
			
			settings.put("ua.agent", Agent);
			
			if(RtcConst.OpenIce)
			{
				// Takes the first TURN array entry when bNewVersion is true and the array exists;
				// otherwise it uses the single-string address.
				if (RtcConst.bNewVersion && RtcConst.SvrAddr_TURN!=null) {
					settings.put("ice.svr", RtcConst.SvrAddr_TURN[0]);
				}
				else {
					settings.put("ice.svr", RtcConst.SvrAddr_turn);
				}
				
				settings.put("ice.user", RtcConst.SvrAddr_iceuser);
				settings.put("ice.pwd", RtcConst.SvrAddr_icepwd);
				settings.put("ice.realm", "rtc.example");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return settings.toString();
	}
	
	/***
	 * 缺省设备参数设置
	 */
	public static JSONObject defaultDeviceSetting(){
		// On a JSONException the method returns null instead of a partial template, so callers
		// must check for null.
		try {
			JSONObject jargs = new JSONObject();
			jargs.put(RtcConst.kAccAppID, "");
			jargs.put(RtcConst.kAccPwd, "");
			jargs.put(RtcConst.kAccRealm, "*");
			// Numbers are stored as plain ints, with no unit conversion; callers change a field by
			// putting the same key again.
			jargs.put(RtcConst.kAccExpires, 3600);
			jargs.put(RtcConst.kAccRetry, 300);
			jargs.put(RtcConst.kAccDo, 1);
			
			jargs.put(RtcConst.kAccDomain, RtcConst.SvrDomain);
			jargs.put(RtcConst.kAccSvr, RtcConst.SvrAddr);
			jargs.put(RtcConst.kAccKaSec, 120);
			jargs.put(RtcConst.kAccKaText, "\r\n\r\n");
			jargs.put(RtcConst.kAccSEType, 3);
			jargs.put(RtcConst.kAccSEMin, 90);
			jargs.put(RtcConst.kAccSeCur, 120);
	        
			jargs.put(RtcConst.kAccRtpPort, 9100);
			
			jargs.put(RtcConst.kAccSrtp, 1);
			return jargs;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
        
	}

}
