package rtc.sdk.clt;

import rtc.sdk.core.RtcCall;

/**
 * The in-process call of clt.DeviceImpl.
 */
public class ConnectionImpl extends RtcCall {
}
