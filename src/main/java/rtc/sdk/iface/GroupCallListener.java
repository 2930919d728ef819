/*
 * Callbacks for group call replies, new group calls and notices.
 */
package rtc.sdk.iface;

public interface GroupCallListener {
	//原激励接口回调
	void onResponse(int subType, String pkt);
	//新建对话
	void onCreate(Connection call);
	//通知类消息,主要是tracking
	void onNotify(String pkt);
}
