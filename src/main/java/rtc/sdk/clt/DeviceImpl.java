package rtc.sdk.clt;

import rtc.sdk.core.RtcAccount;
import rtc.sdk.iface.DeviceListener;

public class DeviceImpl extends RtcAccount{
	
	// init
	public int init(String parameters,DeviceListener inListener){
		int ret = -1;
		setDeviceListener(inListener);
		ret = initAccount(parameters);
		return ret;
	}

	/**
	 * Overrides the base-class factory so calls on this account use ConnectionImpl.
	 */
	@Override
	protected ConnectionImpl createCallObj() {
		return new ConnectionImpl();
	}
	
	
}
