/*
 * Wraps a native shoulder-data object behind a JNI handle. The constructor creates the native
 * instance and keeps its handle, and finalize destroys it when the object is collected. The
 * private native accessors read and write per-shoulder values by shoulder index: ID, rectangle
 * corners, rectangle score, point threshold, 2D landmark points and point scores. Each one takes
 * the stored handle as its first argument, so none of them may run before the constructor sets it.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelShoulderInterfaceJNI extends NativeLibLoader{
    /**
     * Zero means no native instance exists yet.
     */
    public long nativeHandle = 0;  //native instance 句柄
    
    public ARKernelShoulderInterfaceJNI() {
		super();
		if ( nativeHandle == 0 )
		{
			// Every native call after this passes the returned value back, so that call reaches
			// this instance.
			nativeHandle = nativeCreateInstance();
		}
	}
    
    @Override public void finalize() throws Throwable {
    	try {
    	    // The call sits inside try so that super.finalize still runs if the native destroy
    	    // throws.
    	    nativeDestroyInstance(nativeHandle);
    	} finally {
    		super.finalize();
    	}
    }
    
    //创建底层对象
    private native long nativeCreateInstance();
    
    //销毁底层对象
    private native void nativeDestroyInstance(long handle);
    
    //获取肩膀个数
  	private native int nativeGetShoulderCount(long handle);
  	
  	//设置肩膀个数
  	private native void nativeSetShoulderCount(long handle,int ShoulderCount);
  	
  	//获取肩膀id
  	private native int nativeGetShoulderID(long handle,int ShoulderIndex);
  	
  	//设置肩膀id
  	private native void nativeSetShoulderID(long handle,int ShoulderIndex,int ShoulderID);
  	
  	//获取肩膀矩形框
  	private native float[] nativeGetShoulderRect(long handle,int ShoulderIndex);
  	
  	//设置肩膀矩形框
  	private native void nativeSetShoulderRect(long handle,int ShoulderIndex,float PointLeftX,float PointLeftY,
  			float PointRightX,float PointRightY);
  	
  	//获取矩形得分
  	private native float nativeGetShoulderRectScore(long handle,int ShoulderIndex);
  	
  	//设置矩形得分
  	private native void nativeSetShoulderRectScore(long handle,int ShoulderIndex,float RectScore);
  	
  	//获取阈值
  	private native float nativeGetShoulderPointThresold(long handle,int ShoulderIndex);
  	
  	//设置阈值
  	private native void nativeSetShoulderPointThresold(long handle,int ShoulderIndex,float PointThresold);
  	
  	//获取肩膀点坐标
  	private native float[] nativeGetLandmark2D(long handle, int ShoulderIndex);
  	
  	//设置肩膀点坐标
  	private native void nativeSetLandmark2D(long handle, int ShoulderIndex,float []Point2D);
  	
  	//获取肩膀点权重
  	private native float[] nativeGetScores(long handle, int ShoulderIndex);
  	
  	//设置肩膀点权重
  	private native void nativeSetScores(long handle, int ShoulderIndex,float []Scores);
  	
}
