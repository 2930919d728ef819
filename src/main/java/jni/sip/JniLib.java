/*
 * Static entry points into the native library, which is loaded when this class is first
 * initialized; Account and Call trigger that through LoadNatives in their static blocks. The OptID
 * constants select which option OptVal sets, and s_InvalidID marks an unbound object id.
 */
package jni.sip;

public class JniLib
{
	public static final int		s_InvalidID	= -1;
	public static final int     OptID_EnableLog			= 100;
	public static final int		OptID_NoNetwork			= 101;
	
	public static final int		OptID_SetAudioCodec		= 1000;
	public static final int     OptID_SetVideoCodec		= 1001;	
	public static final int		OptID_SetVideoAttr		= 1002;
	
    static {
        System.loadLibrary("api-native");
    }
	
    public static native int Init(String cfg);
    public static native boolean IsInited();
    public static native int Uninit();
    public static native int LoadNatives(Object e, int cID);
    
    public static native int MediaTable();
    
    public static native String OptVal(int optID, String optVal);
    
    public static native int Log(int level, String logtag, String des);
}
