/*
 * Holds the SDK's shared configuration and protocol vocabulary. It has mutable server addresses,
 * identity values and feature flags that SdkSettings reads when building native settings. It also
 * has JSON key names for account, call and group messages, plus numeric codes for call results,
 * group operations, group types, member states and bit-flag call types. The get* helpers turn
 * those codes into display strings, and the file helpers create parent folders and purge old log
 * files. Non-final statics act as process-wide settings, so whatever value they hold when a reader
 * runs is what takes effect.
 */
package rtc.sdk.common;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jni.util.PropertiesUtil;
import jni.util.Utils;

public class RtcConst {
	/**
	 * When true and SvrAddr_TURN is set, getEnvSetting takes the ICE server from that array
	 * instead of SvrAddr_turn.
	 */
	public static boolean bNewVersion = true;
	public static final String sdkVersion = "2.5.0";
	public static  boolean bEnabelDebug = true;
	public static  boolean bAddressCfg = true;
	public static  String getServerDomain = "";
	// log folder name
	public static  String logDeaultFolder = "rtcsdk";
	/**
	 * Takes the value logDeaultFolder holds at class initialization, so a later reassignment of
	 * logDeaultFolder does not change the folder delLog scans.
	 */
	public static  String LogSaveFolder = logDeaultFolder;
    public static  String sdkLogFolder = "";
    // logs older than this many days are deleted
    public static int DELLOG_DAYAGO = 1;
    
    // platform
	public static  int NetMaxLoginCount = 3;
	/**
	 * Read once from PropertiesUtil when the class loads, with "~" used if the property gives
	 * nothing; it is final, so it never changes afterwards.
	 */
	public static final String char_key = PropertiesUtil.getInstance().getValue("CHAR_KEY", "~");
	public static final String ServiceName = "rtc.sdk.service";
	public static final String SvrDomain = "rtc.example";
	/**
	 * Single-string server address; defaultDeviceSetting copies its current value into the
	 * account's acc.svr field.
	 */
	public static  String SvrAddr ="203.0.113.1:5095";
	public static  String SvrAddr_tls ="203.0.113.2:5086";
	
	public static  String SvrAddr_tcpudp ="203.0.113.1:5095";
	
	/**
	 * Fallback ICE server used by getEnvSetting when bNewVersion is false or SvrAddr_TURN is null.
	 */
	public static  String SvrAddr_turn = "203.0.113.3:3478";
	public static  String SvrAddr_rest = "http://203.0.113.4:8090";
	
	/**
	 * Together with SvrAddr_icepwd, sent as ice.user and ice.pwd whenever OpenIce is true.
	 */
	public static  String SvrAddr_iceuser = "ICE_USER_PLACEHOLDER";
	public static  String SvrAddr_icepwd = "ICE_PASSWORD_PLACEHOLDER";
	
	public static String VideoResolution = "";
	
	/**
	 * These arrays start out null.
	 */
	public static  String[] SvrAddr_TCP;
	public static  String[] SvrAddr_UDP;
	public static  String[] SvrAddr_TLS;
	public static  String[] SvrAddr_REST;  // rest address array
	/**
	 * When set while bNewVersion is true, it needs at least one entry, because getEnvSetting reads
	 * index 0 without checking the length.
	 */
	public static  String[] SvrAddr_TURN; //turn server address array
	
	/**
	 * Written as ua.trans into the environment settings each time getEnvSetting runs.
	 */
	public static int TransType = 1;
	
	//CRTC private define 
	public static String UEAPPID_Self = "10";
	/**
	 * The app identifiers are the strings "10" to "13"; UEAPPID_Current starts as "10".
	 */
	public static String UEAPPID_Tianyi = "11";
	public static String UEAPPID_SinaWeiBo = "12";
	public static String UEAPPID_QQ = "13";
	public static String UEAPPID_Current = UEAPPID_Self;
	/**
	 * Embedded in the ua.agent string as "<serial>,<version>"; while it is empty, the first pair
	 * of angle brackets is empty.
	 */
	public static String userTerminalSN = "";
	public static String UEType_Any = "Any";
	public static String UEType_TV = "TV";
	public static String UEType_Phone = "Phone";
	public static String UEType_PC = "PC";
	public static String UEType_Browser = "Browser";
	public static String UEType_Pad = "Pad";
	public static String UEType_Other = "Other";
	/**
	 * Starts as the "Phone" terminal type; it is mutable like the other UEType values.
	 */
	public static String UEType_Current = UEType_Phone;
	/**
	 * Gates all four ice.* entries in getEnvSetting; when false, the settings carry only ua.trans
	 * and ua.agent.
	 */
	public static boolean OpenIce = true;
	
	//network
	public static final int NoNetwork = -1001;
	/**
	 * The network events are negative (-1001 to -1004), so they cannot collide with the positive
	 * SIP-style call codes below.
	 */
	public static final int ChangeNetwork = -1002;
	public static final int PoorNetwork = -1003;
	public static final int ReLoginNetwork = -1004;
	
	//limit
	public static final int CPUThresholdMax = 450;
	
	// device
	public static final int DeviceEvt_KickedOff = -1500;
	/**
	 * The device events sit at -1500 and -1501, apart from the network range and from
	 * ErrParameters at -1000.
	 */
	public static final int DeviceEvt_MultiLogin = -1501;
	
	//surfaceview or GlsurfaceView
	public static boolean isGLRender = true;
	
	
	/**
	 * Mutable flag, initialized to true.
	 */
	public static boolean bWapNetSupport = true;
	
	/***
	 * app call meta
	 */
	public static final String kAccName = "acc.name";
    /**
     * These are the JSON field names used by defaultDeviceSetting to build the account template.
     */
    public static final String kAccUri = "acc.uri";
    public static final String kAccUser = "acc.user";
    public static final String kAccAppID = "acc.appid";
    public static final String kAccPwd = "acc.pwd";
    public static final String kAccSvr = "acc.svr";
    public static final String kAccDomain = "acc.domain";
    public static final String kAccRealm = "acc.realm";
    public static final String kAccExpires = "reg.expires";
    public static final String kAccRetry = "reg.retry";
    public static final String kAccDo = "reg.do";
    public static final String kAccKaSec = "ka.sec";
    public static final String kAccKaText = "ka.text";
    public static final String kAccSEType = "se.type";
    public static final String kAccSEMin = "se.min";
    public static final String kAccSeCur = "se.cur";
    public static final String kAccRtpPort = "rtp.port";
    public static final String kAccType = "acc.type";
    public static final String kAccSrtp = "srtp.mode";
    public static final String kIdpID = "id";
    
    /**
     * The short keys "t", "dir" and "ci" name the type, direction and info fields of a call's
     * JSON.
     */
    public static final String kCallRemoteUri = "uri";
    public static final String kCallType = "t";
    public static final String kCallDir = "dir";
    public static final String kCallInfo = "ci";
    
    public static final String ImText = "text/plain";
    
    //音视频引擎参数
    public static final int ACodec_OPUS = 0;
    /**
     * Audio and video codecs both start numbering at 0, so a codec id only has meaning alongside
     * whether it is audio or video.
     */
    public static final int ACodec_ILBC= 1;
    
    public static final int VCodec_VP8 = 0;
    public static final int VCodec_H264= 1;
    
    /**
     * The resolution levels run from 0 to 2, in SD, FL, HD order.
     */
    public static final int Video_SD = 0;
    public static final int Video_FL = 1;
    public static final int Video_HD = 2;
    
    /**
     * Mutable; it starts at 0, the SD level.
     */
    public static int Video_Resolution = Video_SD;  //  video SD,FL,HD
    
    /***
     * sip sessige call code
     */
    // calling
    public static final int CallCode_Success = 200;  //suc
    /**
     * The call result codes mirror SIP response codes: 408, 480, 403, 404, 503, 603, 486 and 487.
     */
    public static final int CallCode_Timeout = 408;    // timeout
    public static final int CallCode_Fail = 480;         //fail
    public static final int CallCode_Forbidden = 403;       //禁止
    public static final int CallCode_NotFound = 404;       //用户不存在
    public static final int CallCode_Network = 503;      //服务器错误或网络不可用
    public static final int CallCode_Reject = 603;           //拒接
    public static final int CallCode_Busy = 486;              //用户忙
    public static final int CallCode_Cancel = 487;          // cancel
    
    /**
     * Same value as CallCode_Success, so a switch cannot tell a normal hang-up from a success;
     * getCallStatus maps 200 to its hang-up text.
     */
    public static final int CallCode_Bye = 200;  //suc
    
    //CRTC call back error code
    public static final int CallCode_RequestErr = 400;  // 请求消息请求参数语义错误
    public static final int CallCode_ServerErr = 500;    //服务器端错误
    public static final int CallCode_GlobalErr = 600;       //全局错误
    /**
     * 891 lies outside the standard SIP classes, so it cannot be confused with any code above.
     */
    public static final int CallCode_hasAccepted = 891;  // the user has accepted
    
    //grpcall
    public static final String kGrpID = "grpid";
    public static final String kGrpType = "grptype";
    public static final String kGrpMembers = "grpmembers";
    public static final String kGrpInviter = "grpinviter";
    public static final String kGrpname = "kgrpname";
    public static final String kauthType = "authType";
    public static final String kappAccountID = "appAccountID";
    public static final String kgrantedCapabiltyID = "grantedCapabiltyID";
    public static final String kcallbackURL = "callbackURL";
    public static final String kuserTerminalType = "userTerminalType";
    public static final String kuserTerminalSN = "userTerminalSN";
    
    public static final String kManufacturerName= "terminalBrand";
    public static final String kDeviceName= "terminalModel";
    public static final String kResolution= "resolution";// video resolution
    
    public static final String krtcaccountID = "rtcaccountID";
    public static final String kcapabilityToken = "capabilityToken";
    /**
     * Mutable group creator name and flag, starting as empty and false.
     */
    public static String gCreater = "";
    public static boolean bCreater = false;

    
    // CRTC Video conferencing
    public static final String kgvccreator = "gvccreator";
    /**
     * These are the JSON field names for video conference creation and member operations.
     */
    public static final String kgvcterminal = "gvccreatorTerminalType";
    public static final String kgvctype = "gvctype";
    public static final String kgvcname = "gvcname";
    public static final String kgvcmaxmember = "gvcmaxmember";
    public static final String kgvcinvitedList = "gvcinviteeList";
    public static final String kgvcattendingPolicy = "gvcattendingPolicy";
    public static final String kgvcpassword = "gvcpassword";
    public static final String kgvccreatorCalbackURL = "gvccreatorCalbackURL";
    public static final String kgvccreatorCalbackMethod = "gvccreatorCalbackMethod";
    public static final String kinvitedmemberlist = "invitedmemberlist";
    public static final String kinvitedMode= "mode";
    public static final String kGrpKickedMembers = "kickedMemberList"; // 被踢人json串
    public static final String kGrpReplacer = "replacerMember";
    public static final String kGrpMemberList = "memberOperationList"; // 操作人json串
    public static final String kGrpMember = "member";
    public static final String kGrpUpOpType = "upStreamOperationType"; // 提供对 成员的上行操作类型
    public static final String kGrpDownOpType = "downStreamOperationType"; // 提供对 成员的下行操作类型
    public static final String kGrpStreamState = "kgrpstreamstate";
    public static final String kGrpList = "gvcList";
    
    //Common define
    public static final String krequestId = "requestId";
    /**
     * Correlation keys shared by requests and responses.
     */
    public static final String kcallId = "callId";
    public static final String kcode = "code";
    public static final String kreason = "reason";
    public static final String kresponse = "response";
    
    /***
     * sdk Constant static
     */
    public static int CallType_Audio = 1;   
    /**
     * Audio is bit 1 and video is bit 2, and every composite below ORs further bits onto both. So,
     * for example, 19 & 1 = 1 and 19 & 2 = 2 still read as audio plus video, and a type test must
     * mask rather than compare for equality.
     */
    public static int CallType_Video = 2;
    public static int CallType_A_V = CallType_Audio | CallType_Video;   //3
    public static int CallType_A_V_M = CallType_A_V | (4);             //7
    public static int CallType_A_V_L = CallType_A_V | (8);             //11
    /**
     * Each of these ORs one more bit onto CallType_A_V (3): 3|16 = 19, 3|32 = 35, 3|64 = 67,
     * 3|128 = 131, 3|256 = 259 and 3|512 = 515.
     */
    public static int CallType_A_R_V_S = CallType_A_V | (16);  //Audio_RTP, Video_SIP, V send;  //19
    public static int CallType_A_R_V_D = CallType_A_V | (32);  //Audio_RTP, Video_SIP, V receive;  //35
    public static int CallType_A_S_V_R = CallType_A_V | (64);  //Audio_SIP, Video_RTP, A send;  //67
    public static int CallType_A_S_V_D = CallType_A_V | (128);  //Audio_SIP, Video_RTP, A receive;  //131
    public static int CallType_A_D_V_R = CallType_A_V | (256);  //Audio_DATA, Video_RTP, V receive; //259
    public static int CallType_A_D_V_S = CallType_A_V | (512);  //Audio_DATA, Video_RTP, V send; //515
    
    /**
     * Direction values are 1 for outgoing and 2 for incoming; they are not bit flags.
     */
    public static int CallDir_Outgoing = 1;
    public static int CallDir_Incoming = 2;
    
    /**
     * Generic parameter error, one step above the network event range that starts at -1001.
     */
    public static int ErrParameters = -1000;

    

    

    /**
     * Each row pairs two strings, with the first value repeating across rows. A lookup must
     * therefore compare both columns to single out one device.
     */
    public final static String[][] sDevicesOf4CIF = {
            {"samsung", "SCH-I959"},
            {"samsung", "SCH-I939"},
            {"HUAWEI", "EC6108V8U_pub_gdydx"},
            {"HUAWEI", "EC6108V8"},
            {"samsung", "SCH-N719"},
            {"unknown", "IP906H"},
            {"FiberHome", "HG680U"},
            {"unknown", "MeLE Box M9"},
            {"unknown", "M9"},
    };
    

    
    // cmd def
    public static final int groupcall_opt_create = 0x0101;
    /**
     * The group call command codes run from 0x0101 to 0x0108 (257 to 264), all sharing the 0x01
     * high byte.
     */
    public static final int groupcall_opt_getmemberlist = 0x0102;
    public static final int groupcall_opt_invitedmemberlist = 0x0103;
    public static final int groupcall_opt_kickedmemberlist = 0x0104;
    public static final int groupcall_opt_strm = 0x0105;
    public static final int groupcall_opt_close = 0x0106;
    public static final int groupcall_opt_join = 0x0107;
    public static final int groupcall_opt_qlist = 0x0108;
    
    /**
     * Maps a command code to its constant's name for logging; for example, 0x0105 yields
     * "groupcall_opt_strm". Any code outside 0x0101–0x0108 yields "default unknownmessage", never
     * null.
     */
    public static String getStringID(int id){
    	String str = "";
    	switch (id) {
		case groupcall_opt_create:
    		str = "groupcall_opt_create";
			break;
		case groupcall_opt_getmemberlist: 
    		str = "groupcall_opt_getmemberlist";
			break;
		case groupcall_opt_invitedmemberlist:
    		str = "groupcall_opt_invitedmemberlist";
			break;
		case groupcall_opt_kickedmemberlist:
    		str = "groupcall_opt_kickedmemberlist";
			break;
		case groupcall_opt_strm:
    		str = "groupcall_opt_strm";
			break;
		case groupcall_opt_close:
    		str = "groupcall_opt_close";
			break;
		case groupcall_opt_join:
    		str = "groupcall_opt_join";
			break;
		case groupcall_opt_qlist: 
    		str = "groupcall_opt_qlist";
			break;
			
			default:
				str = "default unknownmessage";
		}
    	return str;
    }
    
    
    
    /**
     * JSON keys for the group member list and for each member's role and status.
     */
    public static final String kGrpMemArray = "memberInfoList";  
    public static final String kGrpRole = "role";
    public static final String kGrpMemStatus = "memberStatus";
    
    // group type
    public static final int grouptype_multigrpchatA = 0x00;  // audio
    /**
     * Each video group type is its audio counterpart plus 0x14: 0x00→0x14, 0x01→0x15, 0x02→0x16
     * and 0x09→0x1D (9 + 20 = 29).
     */
    public static final int grouptype_multigrpspeakA = 0x01;
    public static final int grouptype_multitwoA = 0x02;
    public static final int grouptype_microliveA = 0x09;
    public static final int grouptype_multigrpchatAV = 0x14; // video
    public static final int grouptype_multigrpspeakAV = 0x15;
    public static final int grouptype_multitwoAV = 0x16;
    public static final int grouptype_microliveAV = 0x1D;
    
    /**
     * Returns a Chinese display label for the eight group types; any other value, such as 0x03,
     * falls to the "unknown" label.
     */
    public static String getGrpType(int type){
    	String str = "";
    	switch (type) {
		case grouptype_multigrpchatA:
    		str = "语音群聊";
			break;
		case grouptype_multigrpspeakA:
    		str = "语音对讲";
			break;
		case grouptype_multitwoA:
    		str = "两方语音";
			break;
		case grouptype_microliveA: 
    		str = "语音直播";
			break;
		case grouptype_multigrpchatAV:
    		str = "视频群聊";
			break;
		case grouptype_multigrpspeakAV:
    		str = "视频对讲";
			break;
		case grouptype_multitwoAV: 
    		str = "两方视频";
			break;
		case grouptype_microliveAV:
    		str = "视频直播";
			break;
			default:
				str = "未知";
		}
    	return str;
    }
    
    // groupmember info
    public static final int grpmem_status_prepare = 1;  
    /**
     * Member states are numbered 1 to 5, so 0 is never a valid status.
     */
    public static final int grpmem_status_joined = 2;
    public static final int grpmem_status_unjoin = 3;
    public static final int grpmem_status_delete = 4;
    public static final int grpmem_status_ringing = 5;
    
    /**
     * Returns a Chinese label for states 1 to 5; 0, negatives and anything above 5 get the
     * "unknown" label.
     */
    public static String getMemberStatus(int status){
    	String str = "";
    	switch (status) {
		case grpmem_status_prepare:
    		str = "准备状态（主席正在振铃）";
			break;
		case grpmem_status_joined:
    		str = "已加入";
			break;
		case grpmem_status_unjoin:
    		str = "未加入或已退出";
			break;
		case grpmem_status_delete: 
    		str = "被删除出";
			break;
		case grpmem_status_ringing:
    		str = "振铃状态（成员振铃）";
			break;
			default:
				str = "未知";
		}
    	return str;
    }
    
    /**
     * Key for a member id list that is sent as a single string.
     */
    public static final String kappAccountidListStr = "appAccountidListStr";  
    
    public static final String kFlag = "flag";  
   
    /**
     * Operation types are plain ints 0 to 5, and each label begins with its own number; for
     * example, 2 gives a label starting "2:". Any other value returns the "unknown" label.
     */
    public static String getGrpOptType(int opttype){
    	String str = "";
    	switch (opttype) {
		case 0:
    		str = "0:禁言";
			break;
		case 1:
    		str = "1:解除禁言，给麦";
			break;
		case 2:
    		str = "2:关闭视频直播";
			break;
		case 3:
    		str = "3:打开视频直播";
			break;
		case 4:
    		str = "4:微直播（无语音，有视频）";
			break;
		case 5:
    		str = "5:微直播（有语音，无视频）";
			break;
			default:
				str = "未知";
		}
    	return str;
    }
    
    /**
     * Every code first gets the failure prefix with the code in brackets, and matched codes then
     * append a reason. For example, 486 gives the prefix "[486]" followed by the busy text. An
     * unmatched code such as 400 returns the prefix alone.
     */
    public static String getCallStatus(int code){
    	String str = "呼叫失败,错误码["+code+"]";
    	switch (code) {
		case CallCode_Success:
    		str += "呼叫挂断";
			break;
		case CallCode_Timeout:
    		str += "呼叫超时";
			break;
		case CallCode_Reject:
    		str += "呼叫拒接";
			break;
		case CallCode_Forbidden: 
    		str += "呼叫禁止";
			break;
		case CallCode_NotFound:
    		str += "用户不存在";
			break;
		case CallCode_Network:
    		str += "服务器错误或网络不可用";
			break;
		case CallCode_Cancel:
    		str += "取消呼叫";
			break;
		case CallCode_Busy:
    		str += "用户忙";
			break;
		case CallCode_Fail:
    		str += "请确认网络是否良好!";
			break;
			default:
				
		}
    	return str;
    }
    
    /**
     * True only when the external storage state equals MEDIA_MOUNTED; read-only or removed media
     * counts as absent.
     */
    public static boolean isHaveSDCard(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else {
			return false;
		}
	}

    
    /**
     * Creates the parent directory of a file path, not the path itself; for example, "a/b/x.log"
     * makes "a/b". The path must contain "/", since lastIndexOf returns -1 otherwise and
     * substring(0, -1) throws. The method returns true when the folder already exists or mkdirs
     * succeeds.
     */
    public static boolean createFolder(String path){
    	// The storage check runs first, so a null or empty path is logged with the same "no
    	// sdcard" message.
    	if (!isHaveSDCard() || path == null || path.equals("")) {
			Utils.PrintLog(5,"RtcConst","createFolder no sdcard:"+path);
			return false;
		}
    	int len = path.lastIndexOf("/");
    	String folder = path.substring(0,len);
    	File file = new File(folder);
    	if (!file.exists()) {
    		if (!file.mkdirs()) {
				return false;
			}
		}
    	
    	return true;
    }
    
	/**
	 * Returns whether anything exists at the path, whether a file or a directory.
	 */
	public static boolean IsFileExit(String path){
    	File file = new File(path);
    	return file.exists();
    }
	
	/**
	 * Deletes files in LogSaveFolder whose name, up to the first "-", sorts before the yyyyMMdd
	 * date DELLOG_DAYAGO days back. Both sides are eight-digit strings, so string order matches
	 * date order. A non-numeric head such as "log" sorts after any digit string, because 'l' >
	 * '9', so it is kept.
	 */
	public static void delLog(){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		Utils.PrintLog(5, "RtcConst", "dellog LogSaveFolder:"+LogSaveFolder);
		// The folder is used exactly as stored, so a relative value resolves against the process's
		// working directory.
		File dir = new File(LogSaveFolder);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			Utils.PrintLog(5, "RtcConst", "dellog DELLOG_DAYAGO:"+DELLOG_DAYAGO);
			String deal = getDayAgoDate(DELLOG_DAYAGO);
			for (int i=0;i<files.length;i++) {
				File t = files[i];
				String name = t.getName();
				// Names without "-" are never deleted, whatever their age.
				if (name!=null && name.contains("-")) {
					String head = name.split("-")[0];
					// Subdirectories are skipped through isFile, even when their names match the
					// date pattern.
					if (head.compareTo(deal)<0 && t.isFile() && t.exists()) {
						// A failed delete returns false and is only logged; any exception is
						// swallowed, so the loop continues with the next file.
						try {
							boolean b = t.delete();
							Utils.PrintLog(5, "RtcConst", "dellog bret:"+b+" logName:"+name);
						} catch (Exception e) {
						}
					}
				}
			}
			
		}
		
	}
	
	 /**
	  * Builds the yyyyMMdd date n days before today. This relies on Calendar's lenient mode to
	  * normalize out-of-range days: on the 1st with n = 1, DATE becomes 0, which rolls back to the
	  * last day of the previous month. A negative n gives a future date.
	  */
	 public static String getDayAgoDate(int n){ 
	        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
	        Calendar cal = Calendar.getInstance(Locale.CHINA);
	        int Year = cal.get(Calendar.YEAR); 
	        int Month = cal.get(Calendar.MONTH); 
	        int Day = cal.get(Calendar.DATE); 
	        int NewDay = Day-n;
	        cal.set(Calendar.YEAR, Year); 
	        cal.set(Calendar.MONTH, Month); 
	        cal.set(Calendar.DATE, NewDay);
	        return df.format(new Date(cal.getTimeInMillis())); 
	    } 
}
