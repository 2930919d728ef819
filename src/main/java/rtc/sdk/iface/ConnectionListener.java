package rtc.sdk.iface;

/**
 * Event interface for a connection
 */
public interface ConnectionListener {
    //连接中
    public void onConnecting();
    //连接
    public void onConnected();
    //断开
    public void onDisconnected(int reason);
    //视频事件
    public void onVideo();
    //网络状态
    public void onNetStatus(int type, String data);
}
