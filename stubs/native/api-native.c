/*
 * Stand-in for the SDK's native engine library libapi-native, which cannot be had.
 * Each native method that the project calls forwards to a static method of the Java class
 * jni.sip.SipEngine (stubs/java/jni/sip/SipEngine.java), which does the engine's work;
 * instance natives pass their object first. Nothing else lives in C.
 */
#include <jni.h>

#define ENGINE "jni/sip/SipEngine"
#define ACC "Ljni/sip/Account;"
#define CALL "Ljni/sip/Call;"
#define STR "Ljava/lang/String;"
#define OBJ "Ljava/lang/Object;"

/* Calls SipEngine.name(sig) with the arguments that follow and returns its int. */
#define FORWARD_INT(name, sig, ...)                                                   \
	jclass engine = (*env)->FindClass(env, ENGINE);                                   \
	if (engine == NULL) return -1;                                                    \
	jmethodID method = (*env)->GetStaticMethodID(env, engine, name, sig);              \
	if (method == NULL) return -1;                                                    \
	return (*env)->CallStaticIntMethod(env, engine, method, ##__VA_ARGS__);

/* jni.sip.JniLib */
JNIEXPORT jint JNICALL Java_jni_sip_JniLib_Init(JNIEnv *env, jclass cls, jstring cfg)
{ FORWARD_INT("init", "(" STR ")I", cfg) }

JNIEXPORT jint JNICALL Java_jni_sip_JniLib_Uninit(JNIEnv *env, jclass cls)
{ FORWARD_INT("uninit", "()I") }

JNIEXPORT jint JNICALL Java_jni_sip_JniLib_LoadNatives(JNIEnv *env, jclass cls, jobject e, jint cID)
{ FORWARD_INT("loadNatives", "(" OBJ "I)I", e, cID) }

JNIEXPORT jint JNICALL Java_jni_sip_JniLib_MediaTable(JNIEnv *env, jclass cls)
{ FORWARD_INT("mediaTable", "()I") }

JNIEXPORT jint JNICALL Java_jni_sip_JniLib_Log(JNIEnv *env, jclass cls, jint level, jstring tag, jstring des)
{ FORWARD_INT("log", "(I" STR STR ")I", level, tag, des) }

JNIEXPORT jstring JNICALL Java_jni_sip_JniLib_OptVal(JNIEnv *env, jclass cls, jint optID, jstring optVal)
{
	jclass engine = (*env)->FindClass(env, ENGINE);
	if (engine == NULL) return NULL;
	jmethodID method = (*env)->GetStaticMethodID(env, engine, "optVal", "(I" STR ")" STR);
	if (method == NULL) return NULL;
	return (jstring)(*env)->CallStaticObjectMethod(env, engine, method, optID, optVal);
}

/* jni.sip.Account */
JNIEXPORT jint JNICALL Java_jni_sip_Account_Register(JNIEnv *env, jobject self, jstring cfg)
{ FORWARD_INT("register", "(" ACC STR ")I", self, cfg) }

JNIEXPORT jint JNICALL Java_jni_sip_Account_Refresh(JNIEnv *env, jobject self, jint accID)
{ FORWARD_INT("refresh", "(" ACC "I)I", self, accID) }

JNIEXPORT jint JNICALL Java_jni_sip_Account_Release(JNIEnv *env, jobject self, jint accID)
{ FORWARD_INT("release", "(" ACC "I)I", self, accID) }

JNIEXPORT jint JNICALL Java_jni_sip_Account_SendIm(JNIEnv *env, jobject self, jint accID, jstring to, jstring mime, jstring content)
{ FORWARD_INT("sendIm", "(" ACC "I" STR STR STR ")I", self, accID, to, mime, content) }

/* jni.sip.Call */
JNIEXPORT jint JNICALL Java_jni_sip_Call_Invite(JNIEnv *env, jobject self, jint accID, jstring uri, jstring info, jint type)
{ FORWARD_INT("invite", "(" CALL "I" STR STR "I)I", self, accID, uri, info, type) }

JNIEXPORT jint JNICALL Java_jni_sip_Call_Bind(JNIEnv *env, jobject self, jint callID)
{ FORWARD_INT("bind", "(" CALL "I)I", self, callID) }

JNIEXPORT jint JNICALL Java_jni_sip_Call_Accept(JNIEnv *env, jobject self, jint callID, jint type)
{ FORWARD_INT("accept", "(" CALL "II)I", self, callID, type) }

JNIEXPORT jint JNICALL Java_jni_sip_Call_Hangup(JNIEnv *env, jobject self, jint callID)
{ FORWARD_INT("hangup", "(" CALL "I)I", self, callID) }

/* The media calls: SipEngine.media(call, id, value), with an int or an object value. */
#define MEDIA_INT(name)                                                                    \
	JNIEXPORT jint JNICALL Java_jni_sip_Call_##name(JNIEnv *env, jobject self, jint callID, jint value) \
	{ FORWARD_INT("media", "(" CALL "II)I", self, callID, value) }
#define MEDIA_OBJ(name, type)                                                              \
	JNIEXPORT jint JNICALL Java_jni_sip_Call_##name(JNIEnv *env, jobject self, jint callID, type value) \
	{ FORWARD_INT("media", "(" CALL "I" OBJ ")I", self, callID, value) }

MEDIA_OBJ(BuildVideo, jobject)
MEDIA_INT(SendDtmf)
MEDIA_INT(MuteMic)
MEDIA_INT(SelectCamera)
MEDIA_OBJ(TakeRemotePicture, jstring)
MEDIA_INT(FillSend)
MEDIA_INT(CameraAngle)
MEDIA_OBJ(CallRecord, jstring)
