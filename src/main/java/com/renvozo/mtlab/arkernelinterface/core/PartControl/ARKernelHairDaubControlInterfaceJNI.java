/*
 * A hair-painting part control built on the shared part-control base. The constructor passes the
 * native hair-makeup handle up to that base. Its private native calls paint at a point with a
 * color and scale range, set the brush size, paint mode, hair makeup info, scale and translation,
 * and save or load the hair mask by file path.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

public class ARKernelHairDaubControlInterfaceJNI extends ARKernelPartControlInterfaceJNI
{
	public ARKernelHairDaubControlInterfaceJNI(long hMTHairMakeup)
	{
		// The base class stores this handle, and the native calls here receive it as nativeHandle.
		super(hMTHairMakeup);
	}
	
	
    //画笔涂抹
    private native void nativeDisplay(long nativeHandle, int x, int y, int color, int scaleStart, int scaleEnd); 
    
    //设置涂抹的画笔大小
    private native void nativeSetBrushSize(long nativeHandle,int brushsize);
    
    //设置涂抹模式
    private native void nativeSetDaubModel(long nativeHandle,int daubModel);
    
    //设置头发涂抹信息
    private native void nativeSetHairMakingupInfo(long nativeHandle,long hairmakeupInfo);
    
    //保存蒙板
    private native void nativeSaveHairMask(long nativeHandle,String savepath);
    
    //加载蒙板
    private native void nativeLoadHairMask(long nativeHandle,String loadpath);
    
    //设置图片缩放比例
    private native void nativeSetScale(long nativeHandle,float scalecoef);
    
    //设置平移坐标
    private native void nativeSetTranslate(long nativeHandle,int fingerx, int fingery);
    
    //加上平移的坐标
    private native void nativeAddTranslate(long nativeHandle,int addx, int addy);


    
    
    
}
