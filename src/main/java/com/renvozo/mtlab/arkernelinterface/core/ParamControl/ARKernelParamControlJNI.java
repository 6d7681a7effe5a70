/*
 * Base class for parameter controls. It holds one native handle, set through setHandle, and
 * forwards type, flag and dispatch requests to native code with that handle. Subclasses add typed
 * value accessors that use the same handle.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamControlJNI
{
    //Handle
	public long handle = 0;
	/**
	 * Call this before any other method, or the native calls receive the default handle of 0.
	 */
	public void setHandle(long handle)
	{
		this.handle = handle;
	}
	
	public int getParamFlag() {
		return nativeGetParamFlag(handle);
	}

	public int getParamType() {
		return nativeGetParamType(handle);
	}

	// 应用参数
	public void dispatch() {
		// Applies the parameter's current value on the native side.
		nativeDispatch(handle);
	}

	// 获取中英文tips
	private native String nativeGetChineseTips(long nativeHandle);
	private native String nativeGetEnglishTips(long nativeHandle);
	
	private native int nativeGetParamType(long nativeHandle);

	// 获取参数flag
	private native int nativeGetParamFlag(long nativeHandle);
	
	// 应用参数
	private native void nativeDispatch(long nativeHandle);
}
