package rtc.sdk.aidl;

import rtc.sdk.aidl.SdkCall;

/** Account events, from the service to the app. */
interface AccNotify {
    void onRegister(int nStatus, String desp, int expire);
    void onSendIm(int nStatus);
    void onReceiveIm(String from, String mime, String content);
    void onNewCall(SdkCall call);
    void onRspGroupCall(int action, String parameters);
    void onGroupCall(SdkCall call);
    void onNtyGroupCall(String parameters);
    void onQueryStatus(int status, String type);
}
