package rtc.sdk.iface;

/**
 * Group calls of a device: a groupcall_opt_* action with its JSON; answers reach the listener.
 */
public interface GroupMgr {
	//发起组呼操作, 返回错误码
	int groupCall(int action, String parameters);
	//设置组呼监听
	void setGroupCallListener(GroupCallListener listener);
}
