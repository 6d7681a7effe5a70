/*
 * Wraps one native part behind a Java object and keeps a typed Java wrapper for each of that
 * part's parameter controls. Constructing the object or calling attachPart stores the part handle
 * and immediately runs loadParamControls. That method asks the native side for the control handles
 * and builds a slider, check, string, color, value or plain control wrapper for each, according to
 * its reported type. getPartType and setPartControlLayer pass the stored handle to native calls.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamValueControlJNI;

import unnamed.NativeLibLoader;

public class ARKernelPartControlInterfaceJNI extends NativeLibLoader
{
	/**
	 * Handle of the wrapped part. It is public and reassigned by attachPart, so one object can be
	 * re-pointed at a different part.
	 */
	public long partPointer = 0;
	/**
	 * Replaced by every loadParamControls call. It is null when the part reports no controls.
	 */
	public ARKernelParamControlJNI[] paramControls = null;
	
	public ARKernelPartControlInterfaceJNI(long part)
	{
		partPointer = part;
		loadParamControls();
	}

	public ARKernelParamControlJNI[] getParamControls() { return paramControls; }
	
	/**
	 * Reattach the part to this class object.
	 * @param controlPart Part pointer
	 */
	public void attachPart(long controlPart) {
		// The param wrappers of the previous part are replaced, so arrays taken from
		// getParamControls before this call keep the old handles.
		partPointer = controlPart;
		loadParamControls();
	}
	
	public final void loadParamControls() {
		long[] pointers = nativeGetParamControl(partPointer);
		
		if(pointers.length > 0)
		{
			paramControls = new ARKernelParamControlJNI[pointers.length];
			// One scratch control reads each handle's type. The typed wrapper is then built afresh
			// and given the same handle.
			ARKernelParamControlJNI tempParamControls = new ARKernelParamControlJNI();
			// Control types: 1 slider, 2 check, 3 string, 4 color, 9 value.
			for(int i = 0; i < pointers.length; ++i) {
				tempParamControls.setHandle(pointers[i]);
				// Example: handles [a, b] with types 4 and 7 give [ColorControl(a), plain
				// ParamControl(b)]. getParamType can be called up to five times per handle along
				// this chain.
				if(tempParamControls.getParamType() == 1) {
					paramControls[i] = new ARKernelParamSliderControlJNI();
				} else if(tempParamControls.getParamType() == 2) {
					paramControls[i] = new ARKernelParamCheckControlJNI();
				} else if(tempParamControls.getParamType() == 3) {
					paramControls[i] = new ARKernelParamStringControlJNI();
				} else if(tempParamControls.getParamType() == 4) {
					paramControls[i] = new ARKernelParamColorControlJNI();
				} else if(tempParamControls.getParamType() == 9) {
					paramControls[i] = new ARKernelParamValueControlJNI();
				}else {
					paramControls[i] = new ARKernelParamControlJNI();
					
				}
				paramControls[i].setHandle(pointers[i]);
				// Resetting the scratch handle to 0 after each use keeps it from holding the last
				// control's handle.
				tempParamControls.setHandle(0);
			}
			
		}
		else
		{
			paramControls = null;
		}
		
	}
	
	public int getPartType() {
		return nativeGetPartType(partPointer);
	}

	public void setPartControlLayer(int partControlLayer) {
		nativeSetPartControlLayer(partPointer, partControlLayer);
	}
	
	private native long nativeCreateInstance();
	private native void nativeDestroyInstance(long obj);
	private native void nativeRelease(long obj);
	private native boolean nativePrepare(long obj);
	private native void nativeResetState(long obj);
	private native void nativePartControlResetState(long obj);
	private native int nativeGetGenderType(long obj);
	private native void nativeSetGenderType(long obj, int genderType);
	private native void nativeSetApply(long obj, boolean bApply);
	private native boolean nativeIsApply(long obj);

	private native int [] nativeGetFaceIDs(long obj);
	private native void nativeSetFaceIDs(long obj, int [] faceIDs);
	private native float nativeGetFaceIDAlpha(long obj, int faceID);
	private native void nativeSetFaceIDAlpha(long obj, int faceID, float alpha);
	private native int nativeGetPartLayer(long obj);
	private native int nativeGetPartID(long obj);
	private native String nativeGetPartTypeToString(long obj);
	private native int nativeGetPartControlLayer(long obj);
	private native void nativeSetPartControlLayer(long obj, int layer);
	private native boolean nativeGetPartControlVisible(long obj);
	private native void nativeSetPartControlVisible(long obj, boolean visible);
	private native int nativeGetPartType(long obj);
	private native String nativeGetCustomName(long obj);
	private native Object[] nativeGetCustomParamMap(long obj);
	private native long [] nativeGetParamControl(long obj);
}
