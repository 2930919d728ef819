/*
 * Wraps one native SIP account behind an integer id kept in JniObj. register builds a JSON
 * configuration and hands it to registerFull, which stores the id returned by the native Register.
 * refresh, sendIm and release then act on that id, and they return false or -1 while the object is
 * unbound. Subclasses supply the abstract callbacks for registration, messages and calls.
 */
package jni.sip;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Account extends JniObj
{
	static 
	{
		// Runs once when the class is initialized, passing this class and a fixed id to the native
		// loader.
		JniLib.LoadNatives(Account.class, 1001);
	}
	
    public boolean registerFull(String cfg)
    {
    	// A second registration on an already bound object is refused rather than replacing the
    	// id.
    	if(isValid()) return false;
    	
    	mObjID = Register(cfg);
    	// A negative id from the native side means registration failed.
    	if(mObjID < 0) return false;
    	
    	return true;
    }
    
    public boolean register(String user, String pwd, String svr, String realm)
    {
    	try {
	    	JSONObject jargs = new JSONObject();
	    	jargs.put("acc.uri", user);
	    	jargs.put("acc.pwd", pwd);
	    	jargs.put("acc.svr", svr);
	    	// Realm is optional: with null the key is simply left out of the config.
	    	if(realm != null)
	    	{
	    		jargs.put("acc.realm", realm);
	    	}
	    	jargs.put("reg.expires", 3600);
	    	jargs.put("reg.retry", 300);
	    	jargs.put("reg.do", 1);
	    	
	    	jargs.put("ka.sec", 20);
	    	jargs.put("ka.text", "\r\n\r\n");
	    	
	    	jargs.put("se.type", 3);
	    	jargs.put("se.min", 90);
	    	jargs.put("se.cur", 300);
	    	
	    	jargs.put("rtp.port", 9100);
	    	
	    	return registerFull(jargs.toString());
    	} catch ( JSONException e ) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }
    
    public boolean release()
    {
    	if(isValid())
    	{
    		// detach clears the id first, so the object is already unbound when the native release
    		// runs with the old id.
    		Release(detach());
    	}
    	else return false;
    	
    	return true;
    }
    
    public boolean refresh()
    {
    	if(isValid())
    	{
    		Refresh(mObjID);
    	}
    	else return false;
    	
    	return true;
    }
    
    public int sendIm(String to, String mime, String content)
    {
    	if(isValid()) return SendIm(mObjID, to, mime, content);
    	else return -1;
    }
    
    private native int Register(String cfg);
    private native int Refresh(int accID);
    private native int Release(int accID);
	protected abstract int onRegister(int nStatus, String desp, int expire);
	
	private native int SendIm(int accID, String to, String mime, String content);
	
	protected abstract int    OnSendIm(int tag);
	
	/**
	 * 
	 * @param from: 消息的来源，一个字符串的，要用户显示的
	 * @param mime: 消息的主体内容的类型。简单文本："text/plain"
	 * @param content: 消息的正文数据。
	 */
	protected abstract int    OnReceiveIm(String from, String mime, String content);
	
	protected abstract int onNewCall(int callID, String remoteUri, String callInfo, int callType);
	protected abstract int onDelCall(int callID);
	protected abstract int onNewCallEx(int callID, String remoteUri, int callType);
	protected abstract int onNotifyMsg(int msgType, String msg);
}
