package rtc.sdk.aidl;

import rtc.sdk.aidl.AccNotify;
import rtc.sdk.aidl.SdkCall;

/** One account (device) in the service. */
interface SdkAcc {
    boolean registerFull(String json);
    void release();
    void setNotify(AccNotify acc);
    SdkCall newCall(String to);
    void hangupAll();
    void optGroupCall(int subType, String jpkt);
    int sendIm(String to, String mime, String content);
    int queryStatus(String user);
}
