/*
 * Holds the id of a bound native object, with s_InvalidID meaning unbound; detach hands the id
 * over and clears it.
 */
package jni.sip;

/**
 * 提供对C++对象的弱绑定的机制。
 * 
 *
 */
public class JniObj
{
	public int getObjID()
	{
		return mObjID;
	}
	
	/**
	 * 取消与一个C++对象的关联，并作为结果返回对象ID
	 * @return 对象ID
	 */
	public int detach()
	{
		int nID = mObjID;
		mObjID = JniLib.s_InvalidID;
		return nID;
	}
	
	public boolean isValid()
	{
		if(mObjID != JniLib.s_InvalidID)
			return true;
		return false;
	}
	
	protected int mObjID = JniLib.s_InvalidID;
}
