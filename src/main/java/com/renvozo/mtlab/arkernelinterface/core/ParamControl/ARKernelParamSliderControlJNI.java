/*
 * A slider parameter control whose native calls give the default, current, minimum and maximum
 * float values and a slider key. setCurrentValue is its only public entry point, and it passes the
 * new value to native code through the inherited handle.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI
{
	//获取Slider类型的侧滑条参数的默认值
	private native float nativeGetDefaultValue(long nativeHandle);
	
	//获取Slider类型的侧滑条参数的当前值
	private native float nativeGetCurrentValue(long nativeHandle);
	
	//获取Slider类型的侧滑条参数的最小值
	private native float nativeGetMinValue(long nativeHandle);
	
	//获取Slider类型的侧滑条参数的最大值
	private native float nativeGetMaxValue(long nativeHandle);
	
	//获取Slider值的key
	private native String nativeGetSliderKey(long nativeHandle);

	//设置当前值
	private native void nativeSetCurrentValue(long nativeHandle, float valueIn);
	
	//设置Slider类型的侧滑条参数的当前值
	public void setCurrentValue(float valueIn) {
		// The value goes to native code as given, with no range check here against the min and max
		// values.
		nativeSetCurrentValue(handle, valueIn);
	}

}
