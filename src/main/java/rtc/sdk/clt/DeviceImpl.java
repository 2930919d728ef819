/*
 * Sets up an account from a parameter string and listener, and creates ConnectionImpl as its call
 * object.
 */
package rtc.sdk.clt;

import rtc.sdk.core.RtcAccount;
import rtc.sdk.iface.DeviceListener;

public class DeviceImpl extends RtcAccount{
	
	// init
	public int init(String parameters,DeviceListener inListener){
		setDeviceListener(inListener);
		return initAccount(parameters);
	}

	@Override
	protected ConnectionImpl createCallObj() {
		return new ConnectionImpl();
	}
	
	
}
