/*
 * Wraps a native plist-data handle produced by parsing a configuration. It forwards apply,
 * prepare, reset, background-music and layer calls to the matching natives. The handle is public
 * and can be cleared to 0, which ARKernelInterfaceJNI.deleteConfiguration does after deleting the
 * native data. getPartControls turns the handle's part list into typed part wrappers, using the
 * same type dispatch as ARKernelInterfaceJNI.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import unnamed.NativeLibLoader;

public class ARKernelPlistDataInterfaceJNI extends NativeLibLoader
{
	/**
	 * Becomes 0 after clearPointer; any call made after that passes 0 to the natives.
	 */
	public long pointer = 0;
	
	public ARKernelPlistDataInterfaceJNI(long pointer) {
		this.pointer = pointer;
	}
	
	public void setApply(boolean apply) {
		nativeSetApply(pointer, apply);
	}
	
	public long getPointer() {
		return pointer;
	}

	/**
	 * Only forgets the handle and makes no native call. This class has no finalizer of its own to
	 * free the handle either.
	 */
	public void clearPointer() {
		pointer = 0;
	}
	
	public ARKernelPartControlInterfaceJNI[] getPartControls() {
		// A fresh array is built on every call and nothing is cached, so repeated calls return
		// distinct wrapper objects for the same parts. An empty native list returns null.
		long[] pointers = nativeGetPartControl(pointer);
		if(pointers.length <= 0)
			return null;
		ARKernelPartControlInterfaceJNI[] loadedPartControls = new  ARKernelPartControlInterfaceJNI[pointers.length];
		
		// One scratch wrapper reads each part's type. attachPart also loads its param controls
		// each time, even though the wrapper is only used for the type.
		ARKernelPartControlInterfaceJNI tempPart = new ARKernelPartControlInterfaceJNI(0);
		for(int i = 0; i< pointers.length; i++) {
			
			tempPart.attachPart(pointers[i]);
			// Part type 1 is a static part, 110 a hair-daub part.
			switch(tempPart.getPartType()) {
			case 1:
				loadedPartControls[i] = new ARKernelStaticPartControlInterfaceJNI(pointers[i]);
				break;
			case 110:
				loadedPartControls[i] = new ARKernelHairDaubControlInterfaceJNI(pointers[i]);
				break;
			default:
				loadedPartControls[i] = new ARKernelPartControlInterfaceJNI(pointers[i]);
				break;
			}
		}
		return loadedPartControls;	
	}
	
	public void resetState() {
		nativeResetState(pointer);
	}
	
	public boolean prepare() {
		return nativePrepare(pointer);
	}
	
	public void playBGM() {
		nativePlayBGM(pointer);
	}

	public void stopBGM() {
		nativeStopBGM(pointer);
	}

	public boolean hasBGM() {
		return nativeHasBGM(pointer);
	}

	public void setLayer(int layer) {
		nativeSetLayer(pointer, layer);
	}

	private native long nativeCreateInstance();
	private native void nativeDestroyInstance(long obj);
	private native void nativeRelease(long obj);
	private native void nativeResetState(long obj);
	private native boolean nativePrepare(long obj);
	private native void nativeSetApply(long obj, boolean bApply);
	private native boolean nativeIsApply(long obj);
	private native void nativePlayBGM(long obj);
	private native void nativePauseBGM(long obj);
	private native void nativeStopBGM(long obj);
	private native void nativeReplayBGM(long obj);
	private native int nativeGetDefaultAlpha(long obj);
	private native void nativeControlResetState(long obj);
	private native void nativeCopy(long ptr,long obj);
	private native long[] nativeGetPartControl(long obj);
	private native Object[] nativeGetCustomParamMap(long obj);
	private native boolean nativeHasBGM(long obj);
	private native void nativeSetLayer(long obj, int nLayer);
	private native int nativeGetLayer(long obj);
	private native boolean nativeGetIsSupportMultiplyInstance(long obj);
	private native boolean nativeIsPrepare(long obj);
	private native boolean nativeIsSpecialFacelift(long obj);
	private native boolean nativeIsSpecialMakeup(long obj);
	private native boolean nativeIsParseSuccess(long obj);
	private native boolean nativeGetIsNeedDataRequireType(long obj, int nDataRequiretype);
}
