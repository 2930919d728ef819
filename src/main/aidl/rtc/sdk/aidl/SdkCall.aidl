package rtc.sdk.aidl;

import rtc.sdk.aidl.CallNotify;

/** One call of an account in the service. */
interface SdkCall {
    void setNotify(CallNotify call);
    int accept(int camera);
    void hangup();
    void release();
    String getInfo();
    void sendDTMF(int dtmf);
    void muteMic(int mute);
}
