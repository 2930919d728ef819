/*
 * Callbacks for account state, sent and received instant messages, incoming calls and status
 * queries.
 */
package rtc.sdk.iface;

public interface DeviceListener {
	//帐号状态改变
	public void onDeviceStateChanged(int result);
	//发送im
	public void onSendIm(int status);
	//接收im
	public void onReceiveIm(String destUser,String contentType,String message);
	//新的呼叫
	public void onNewCall(Connection call);
	public void onQueryStatus(int status,String contenttype);
	
}
