/*
 * Entry point of the SDK: initialise it, create accounts, release it, turn on logging, set codec
 * and video options, and switch the speaker.
 */
package rtc.sdk.iface;

import android.content.Context;
import android.media.AudioManager;

public interface RtcClient {
    //初始化SDK, 返回错误码
    public int initialize(Context ctx, ClientListener listener);
    
    //返回初始化状态.
    public boolean isInitialized();
    
    //建立SIP 帐号
    public Device createDevice(String credentials, DeviceListener listener);
    
    //释放sdk
    public void release();
    
    //开启日志
    public void enableLog(String filename);
    
    public void setVideoAttr(int nIndex);
    public void setAudioCodec(int arg0);
    public void setVideoCodec(int arg0);
    //该机器的视频特效，高清还是标清？
    public boolean isHighResolutionSupported();
	
	/**
	 * Switches audio output through the given AudioManager and returns an int result.
	 */
	public int enableSpeaker(AudioManager mAudioManager,Boolean isSpeaker);
}
