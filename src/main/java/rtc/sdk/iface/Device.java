/*
 * Account-level operations: set a listener, release, place calls and drop all of them, reach group
 * calls, and send or query instant messages.
 */
package rtc.sdk.iface;

public interface Device {
	
	public void setDeviceListener(DeviceListener listener);
	 
    /**
     *注销 account 
     */
    public void release();
    
    //断开all
    public void disConnectAll();
    
    //发起呼叫
    public Connection connect(String phone, ConnectionListener callListener);
    //获取组呼model
    public GroupMgr getGroup();
    /*发送intsnat message*/
    int sendIm(String to, String contentType, String message);
    
    /*查询IM状态*/
    int queryStatus(String destUser);
}
