package rtc.sdk.iface;

import android.content.Context;

//通话
public interface Connection {
    //把监听接口绑定到呼叫
    public void setIncomingListener(ConnectionListener listener);
    //接受通话
    public void accept(int camera);
    //忽略来电
    public void ignore();
    //拒绝来电
    public void reject();
    //挂断通话
    public void disconnect();
    //发送DTMF
    public void sendDigits(char digit);
    //设置静音
    public void setMuted(Boolean isMuted);
    
    //得到呼叫的信息
    public String info();
    //建立视屏View
    public Object createVideoView(boolean fullscreen, Context ctx, boolean focus);
    //建立视屏 View
    public void buildVideo(Object window);
    //设置本地输入源
    public void setCamera(int cameraId);
    //重置视频 view
    public void resetVideoViews();
    
    //抓拍对方画面
    public int takeRemotePicture(String filePath);
    /**
     * @param streamID 流id
     */
    public int fillSend(int streamID);
    /**
     * @param angle 0,90,180,270
     * <br>角度为设备与人脸的夹角*/
    public int setCameraAngle(int angle);
    //录播,返回错误码
    public int callRecordStart(String vodfile);
    //停止录播
    public int callRecordStop();
    /*获取通话时长*/
    public long getCallDuration();
}
