/*
 * An integer-value parameter control whose native calls get the default value and get or set the
 * current value through the inherited handle.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamValueControlJNI extends ARKernelParamControlJNI
{
	//获取Value类型的侧滑条参数的默认值
	private native int nativeGetDefaultValue(long nativeHandle);
	
	//获取Value类型的侧滑条参数的当前值
	private native int nativeGetCurrentValue(long nativeHandle);

	//设置Value类型的侧滑条参数的当前值
	private native void nativeSetCurrentValue(long nativeHandle, int valueIn);
}
