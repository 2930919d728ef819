package rtc.sdk.aidl;

import rtc.sdk.aidl.SdkAcc;

/** The bound SdkService: makes the accounts. */
interface SdkEnv {
    SdkAcc createAccount();
}
