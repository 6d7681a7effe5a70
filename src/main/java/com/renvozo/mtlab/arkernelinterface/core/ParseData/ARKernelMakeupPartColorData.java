/*
 * Owns one native makeup color object. It is created while the instance is initialized and freed
 * by release, or by finalize if release was never called. The static native methods read and write
 * the object's color settings by handle: whether it can be dyed, the RGBA values, the opacity and
 * the alpha region. The released flag keeps finalize from freeing the object a second time once
 * release has already run.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import unnamed.NativeLibLoader;

public class ARKernelMakeupPartColorData extends NativeLibLoader
{
	//-------------------------------------------------------------------------------------------------
	public	boolean released = false;
	/**
	 * The handle is created when the field is initialized and is final, so it stays the same for
	 * the life of the object.
	 */
	public final long handle = nCreate();
	
	public void release()
	{
		nFinalizer(handle);
		// The flag is set after the native free, and finalize checks it before releasing.
		released = true;
	}
	
	@Override
	public void finalize() throws Throwable
	{
		try
		{
			// Calls release only when the caller has not already freed the native object.
			if (!released)
			{
				release();
			}
		}
		finally
		{
			super.finalize();
		}
	}
	
	//判断是否可以染色
	public static native boolean nHaveColor(long handle);
	
	// 获取染色部位的当前CC值
	public static native float[] nGetMakeupColorRGBA(long handle);

	// 获取染色部位的当前透明度
	public static native float nGetMakeupColorOpacity(long handle);
	
	// 获取染色区域
	public static native int nGetMakeupColorAlpha(long handle);

	// 设置染色部位的当前CC值
	public static native void nSetMakeupColorRGBA(long handle, float[] rgba);

	// 设置染色部位的当前透明度
	public static native void nSetMakeupColorOpacity(long handle, float opacity);
	
	// 设置染色区域
	public static native void nSetMakeupColorAlpha(long handle, int alpha);
	
	// 创建
	public static native long nCreate();
	 
	// 销毁
	public static native void nFinalizer(long handle);
	//-----------------------------------------------------------------------------------------------
}
