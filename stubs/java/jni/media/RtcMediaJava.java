/*
 * Stand-in for the SDK's media engine (the Java half of libapi-native's audio and video), which
 * cannot be had: it keeps the context and the function table that the engine hands it, and
 * drops them on Release. No device is opened.
 */
package jni.media;

import android.content.Context;

public class RtcMediaJava {
	Context mCtx;
	int mTable;

	public RtcMediaJava(Context ctx) {
		mCtx = ctx;
	}

	/** Takes the engine's media function table (JniLib.MediaTable()). */
	public int LoadFuncs(int table) {
		mTable = table;
		return 0;
	}

	public void Release() {
		mCtx = null;
		mTable = 0;
	}
}
