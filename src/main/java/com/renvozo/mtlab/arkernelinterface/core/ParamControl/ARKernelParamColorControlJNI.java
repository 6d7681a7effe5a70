/*
 * A color-picker parameter control. Its native calls get the default or current RGBA float array
 * and opacity, and set the current RGBA or opacity. Each call goes through the inherited handle,
 * so setHandle must be called first.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamColorControlJNI extends ARKernelParamControlJNI
{
	//获取ColorPicker类型的侧滑条参数的默认值
	private native float[] nativeGetDefaultRGBAValue(long nativeHandle);
	
	//获取ColorPicker类型的侧滑条参数的当前CC值
	private native float[] nativeGetCurrentRGBAValue(long nativeHandle);
	
	//获取ColorPicker类型的侧滑条参数的默认透明度
	private native float nativeGetDefaultOpacityValue(long nativeHandle);
	
	//获取ColorPicker类型的侧滑条参数的当前透明度
	private native float nativeGetCurrentOpacityValue(long nativeHandle);
	
	//设置ColorPicker类型的侧滑条参数的当前CC值
	private native void nativeSetCurrentRGBAValue(long nativeHandle, float []rgbaIn);
	
	//设置ColorPicker类型的侧滑条参数的当前透明度
	private native void nativeSetCurrentOpacityValue(long nativeHandle, float opacityIn);
}
