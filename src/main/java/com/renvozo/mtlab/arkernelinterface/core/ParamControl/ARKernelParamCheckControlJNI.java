/*
 * A checkbox-type parameter control whose native calls get the default value and get or set the
 * current boolean value, using the inherited handle.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamCheckControlJNI extends ARKernelParamControlJNI
{
	//获取CheckBox类型的侧滑条参数的默认值
    private native boolean nativeGetDefaultValue(long nativeHandle);
    
    //获取CheckBox类型的侧滑条参数的当前值
    private native boolean nativeGetCurrentValue(long nativeHandle);

    //设置CheckBox类型的侧滑条参数的当前值
    private native void nativeSetCurrentValue(long nativeHandle, boolean valueIn);
}
