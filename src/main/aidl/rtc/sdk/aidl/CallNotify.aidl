package rtc.sdk.aidl;

/** Call events, from the service to the app. */
interface CallNotify {
    void onRing();
    void onAccept();
    void onClose();
    void onFail(int nStatus);
}
