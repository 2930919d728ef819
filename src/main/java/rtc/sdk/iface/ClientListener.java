package rtc.sdk.iface;

/**
 * Result of RtcClient.initialize: 0 once the SDK service is connected, -1 when it is lost.
 */
public interface ClientListener {
	void onInit(int result);
}
