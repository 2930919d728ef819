/*
 * Represents one call on the native side, identified by an integer id. The four-argument
 * constructor places an outgoing call through Invite; the other constructor wraps an existing
 * incoming id and binds to it. Every control method forwards the id to its native counterpart.
 * Each returns -1 once the call is unbound, which happens on hangup, onClose or onFail.
 */
package jni.sip;

import org.json.JSONException;
import org.json.JSONObject;

public class Call extends JniObj
{
	
	public static final int CT_Null 		= 0;
    public static final int CT_Audio 		= 1;
    public static final int CT_Video 		= 2;
    public static final int CT_AudioVideo	= 3;  
   
    static 
	{
		JniLib.LoadNatives(Call.class, 1002);
	}
    
    /**
     * Used for incoming calls: with an invalid id nothing is bound and the direction stays 0.
     */
    public Call(int callID)
    {
    	mObjID = callID;
    	if(isValid())
    	{
    		Bind(callID);
    		mDir = 2;
    	}
    }
    
    public Call(int accID, String remoteUri, String callInfo, int callType)
    {
    	mDir = 1;
    	// Only outgoing calls record the remote uri, call info and type; the other constructor
    	// leaves them at their defaults.
    	mCallType =callType;
    	mRemoteUri = remoteUri;
    	mCallInfo = callInfo;
    	mObjID = Invite( accID, remoteUri,callInfo, callType);
    }
    
    public JSONObject info()
    {
    	try {
    		// org.json drops a key whose value is null, so for an incoming call, where uri and ci
    		// were never set, the result holds only id, t and dir.
    		JSONObject jinfo = new JSONObject();
    		jinfo.put("id", getObjID());
    		jinfo.put("uri", mRemoteUri);
    		jinfo.put("ci", mCallInfo);
    		jinfo.put("t", mCallType);
    		jinfo.put("dir", mDir);
    		return jinfo;
    	}
    	catch( JSONException e ) {
    		e.printStackTrace();
    	}
    	return null;
    }

    public int    accept(int callType)
    {
    	return isValid()? Accept(mObjID, callType) : -1;
    }
    public int    hangup()
    {
    	// detach runs before the native hangup, so the object is already invalid when Hangup
    	// receives the old id.
    	return isValid()? Hangup(detach()) : -1;
    }
    public int    detach()
    {
    	return super.detach();
    }
    public int    buildVideo(Object win)
    {
    	return isValid()? BuildVideo(mObjID, win) : -1;
    }
    public int    sendDtmf(int nChar)
    {
    	return isValid()? SendDtmf(mObjID, nChar) : -1;
    }
    
    public int    muteMic(int bMute)
    {
    	return isValid()? MuteMic(mObjID, bMute) : -1;
    }
    
    public int		selectCamera(int cameraIndex)
    {
    	return isValid()? SelectCamera(mObjID, cameraIndex) : -1;
    }
 
    public int    takeRemotePicture(final String path)
    {
    	return  isValid() ? TakeRemotePicture(mObjID,path) : -1;
    	
    }
    public int fillSend(int nFill)
	{
    	return isValid() ?  FillSend(mObjID,nFill): -1;
	}
    
    public int setCameraAngle(int nAIndex)
    {
    	return isValid() ? CameraAngle(mObjID,nAIndex) : -1;
    }
    public int callRecordStart(String path)
    {
    	return isValid() ? CallRecord(mObjID,path) : -1;
    }
    public int callRecordStop()
    {
    	// Stopping reuses the recording call with a null path.
    	return isValid() ? CallRecord(mObjID,null) : -1;
    }
    
    public int    mCallType = CT_Null;
    public String mRemoteUri;
    public String mCallInfo;
    int mDir = 0; // 0, none; 1, out; 2. in
    
    private native int Invite(int accID, String remoteUri, String callInfo, int callType);
    private native int Bind(int callID);
    private native int Accept(int callID, int callType);
    private native int Hangup(int callID);
    private native int BuildVideo(int callID, Object win);
    private native int SendDtmf(int callID, int nChar);
    private native int MuteMic(int callID, int bMute);
    private native int SelectCamera(int callID, int cameraIndex);
    private native int TakeRemotePicture(int callID, String path);
    private native int FillSend(int callID, int nFill);
    private native int CameraAngle(int callID, int nAIndex);
    private native int CallRecord(int callID,String path);
    
    protected int onRing()
	{
		return 0;
	}
    protected int onAccept() 
    {
		return 0;
	}
    protected int onClose()
    {
    	// Clearing the id here makes every later control call return -1.
    	detach();
    	return  1;
    }
    protected int onFail(int nStatus,String info)
    {
    	detach();
    	return 1;
    }
    
    protected int onVideo()
    {
    	return  1;
    }
    
    protected int onNetStatus(int msg,String info)
    {
    	return  1;
    }
}
