/*
 * Callbacks for micro-live replies, new calls and incoming requests.
 */
package rtc.sdk.iface;

public interface MicroLiveListener {
	/**
	 * @param subType 请求类目;状态回调
	 */
	void onResponse(int subType, String pkt);
	void onCreate(Connection call);
	void onRequest(int cmd,String pkt);
}
