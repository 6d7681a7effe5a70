/*
 * Wraps a native voice-data object through a JNI handle that is created in the constructor and
 * destroyed in finalize. The private native accessors read and write the recognized keyword text
 * and the volume level, each given the stored handle.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelVoiceInterfaceJNI extends NativeLibLoader{
	
    public long nativeHandle = 0;  //native instance 句柄
    
    public ARKernelVoiceInterfaceJNI() {
		super();
		if(nativeHandle==0 )
		{
			nativeHandle = nativeCreateInstance();
		}
	}
    
    @Override public void finalize() throws Throwable {
    	try {
    	    // The finally block runs super.finalize even when the native destroy fails.
    	    nativeDestroyInstance(nativeHandle);
    	} finally {
    		
    		super.finalize();
    	}
    }
   
    //创建底层对象
    private native long nativeCreateInstance();
    
    //销毁底层对象
    private native void nativeDestroyInstance(long handle);
    
    //获取关键词
  	private native String nativeGetRecognizerText(long handle);
  	
  	//设置关键词
  	private native void nativeSetRecognizerText(long handle,String Text);
  	
  	//获取音量大小
  	private native float nativeGetVolume(long handle);
  	
  	//设置音量大小
  	private native void nativeSetVolume(long handle,float Volume);

  
}
