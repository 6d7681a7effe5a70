/*
 * Wraps one native kernel instance behind a Java object: the constructor obtains a handle from
 * nativeCreateInstance, and most public methods pass that handle and their arguments to a matching
 * native call and return its result unchanged. Finalizing the object hands the handle to
 * nativeDestroyInstance. The class also keeps loadedPartControls, a Java array of typed part
 * wrappers that mirrors the native list of loaded parts. reloadPartControl and
 * refreshLoadedPartControls rebuild or re-point that array, choosing each wrapper's subclass from
 * the part's type. parseConfiguration and deleteConfiguration hand out and take back plist-data
 * wrappers around native handles.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallback;
import com.renvozo.mtlab.arkernelinterface.callback.ARKernelCallbackPartCallback;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import unnamed.NativeLibLoader;

public class ARKernelInterfaceJNI extends NativeLibLoader
{
	/**
	 * Native handle used by every wrapper method in this class. If it were replaced, the instance
	 * created in the constructor would never be passed to nativeDestroyInstance.
	 */
	public long instancePointer = 0;
	/**
	 * Typed wrappers for the loaded parts, in the order the native list gives them. It is null
	 * before the first refresh and whenever the native list is empty. In this class only
	 * refreshLoadedPartControls assigns it, also when reached through reloadPartControl, so it can
	 * lag behind the native state until one of them runs.
	 */
	public ARKernelPartControlInterfaceJNI[] loadedPartControls = null;

	public ARKernelInterfaceJNI()
	{
		// The field initializer has already set instancePointer to 0, so this test passes and
		// every new object creates its own native instance.
		if(instancePointer == 0)
			instancePointer = nativeCreateInstance();	
	}
	
    /**
     * Destroys the native instance when the garbage collector finalizes this object.
     * super.finalize sits in the finally block, so it still runs if the native call throws.
     */
    @Override
    public void finalize() throws Throwable
    {
    	try
    	{
    		nativeDestroyInstance(instancePointer);
    	}
    	finally
    	{
    		super.finalize();
    	}
    }

	public int getResult() {
		return nativeGetResult(instancePointer);
	}

	public void setIsSyncToTextureOut(boolean isSync) {
		nativeSetIsSyncToTextureOut(instancePointer, isSync);
	}

	public void initialize() {
		nativeInitialize(instancePointer);
	}

	public boolean needAgeDetect() {
		return nativeNeedAgeDetect(instancePointer);
	}

	public boolean needFacePosEstimator() {
		return nativeNeedFacePosEstimator(instancePointer);
	}

	public boolean needGenderDetect() {
		return nativeNeedGenderDetect(instancePointer);
	}

	public boolean needRaceDetect() {
		return nativeNeedRaceDetect(instancePointer);
	}
	
	/**
	 * Only calls nativeRelease. instancePointer stays set, so the finalizer still passes it to
	 * nativeDestroyInstance afterwards.
	 */
	public void release() {
		nativeRelease(instancePointer);
	}
	
	public void startRecord() {
		nativeStartRecord(instancePointer);
	}
	
	public void stopRecord() {
		nativeStopRecord(instancePointer);
	}
	
	public void updateCacheData() {
        nativeUpdateCacheData(instancePointer);
	}
	
	/**
	 * Leaves loadedPartControls untouched. Call refreshLoadedPartControls afterwards for the Java
	 * array to reflect the unload.
	 */
	public boolean unloadPart() {
        return nativeUnloadPart(instancePointer);
	}
	
	/**
	 * Reload part control pointer
	 */
	public boolean reloadPartControl() {
		// The native reload runs first so that the refresh below reads the new native list. The
		// native result is returned whatever the refresh does.
		boolean result = nativeReloadPartControl(instancePointer);
		refreshLoadedPartControls();
		return result;
	}
	
	public final void refreshLoadedPartControls() {
		// The native call must return an array, empty rather than null, because its length is read
		// straight away.
		long[] pointers = nativeGetLoadedPartControl(instancePointer);
		
		if(pointers.length > 0) {
			// Reuse is keyed on length. A wrapper at index i is re-pointed to the part now at i
			// only if its subclass was picked for that part's type; otherwise it is rebuilt.
			boolean shouldReattachPointer = loadedPartControls != null && loadedPartControls.length == pointers.length;
			// Example: the old array is [Static, Base, Base] and the new pointers are [p0, p1,
			// p2], with p1 now of type 110. Indexes 0 and 2 are re-pointed through attachPart,
			// which also reloads their param controls, and index 1 gets a new hair-daub wrapper. A
			// new list of two pointers would take the recreate branch instead.
			if(shouldReattachPointer) {
				for(int i = 0; i < pointers.length; ++i) {
					// For a slot whose type no longer matches, the part's type is read twice: once
					// inside isWrapperOfPartType and once through tempPart below.
					if(loadedPartControls[i] != null && isWrapperOfPartType(loadedPartControls[i], pointers[i]))
						loadedPartControls[i].attachPart(pointers[i]);
					else
					{
						// This throwaway wrapper exists only to read the part type. attachPart
						// also loads its param controls before the wrapper is discarded after the
						// switch.
						ARKernelPartControlInterfaceJNI tempPart = new ARKernelPartControlInterfaceJNI(0);
						tempPart.attachPart(pointers[i]);
						// Part type 1 is a static part, 110 a hair-daub part.
						switch(tempPart.getPartType()) {
						// Same type dispatch as the recreate branch below, isWrapperOfPartType and
						// ARKernelPlistDataInterfaceJNI.getPartControls; keep all four in step
						// when adding a type.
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
				}
			} else {
				// Size changed, should recreate all.
				loadedPartControls = new ARKernelPartControlInterfaceJNI[pointers.length];
				// The old wrappers are dropped, not re-pointed, so a caller still holding one
				// keeps its previous part handle. A single scratch wrapper is re-pointed for each
				// index before its type is read.
				ARKernelPartControlInterfaceJNI tempPart = new ARKernelPartControlInterfaceJNI(0);
				for(int i = 0; i < pointers.length; ++i) {
					tempPart.attachPart(pointers[i]);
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
			}
		}
		else
		{
			// An empty native list yields null rather than an empty array, so readers of
			// loadedPartControls must check for null.
			loadedPartControls = null;
		}
		
	}

	/**
	 * Whether the wrapper's subclass is the one the dispatch in refreshLoadedPartControls picks for
	 * the part at this pointer (type 1 static, 110 hair-daub, any other the base class).
	 */
	private static boolean isWrapperOfPartType(ARKernelPartControlInterfaceJNI wrapper, long part) {
		ARKernelPartControlInterfaceJNI tempPart = new ARKernelPartControlInterfaceJNI(0);
		tempPart.attachPart(part);
		int type = tempPart.getPartType();
		// getClass() is compared exactly, so an instance of a further subclass of one of these
		// wrappers counts as a mismatch and is rebuilt.
		return wrapper.getClass() == (type == 1 ? ARKernelStaticPartControlInterfaceJNI.class
				: type == 110 ? ARKernelHairDaubControlInterfaceJNI.class : ARKernelPartControlInterfaceJNI.class);
	}
	
	/**
	 * Load Param Configuration
	 */
	public boolean loadPublicParamConfiguration(String plistFilePath) {
		// Returns the native success flag. loadedPartControls is not refreshed here.
		return nativeLoadPublicParamConfiguration(instancePointer, plistFilePath);
	}

	public boolean onDrawFrame(int width, int height, int cameraID, int defaultFrameBuffer, int textureIn, int textureOut) {
		// All six values go to the native call in this order with no checking or conversion on the
		// Java side.
		return nativeOnDrawFrame(instancePointer, width, height, cameraID, defaultFrameBuffer, textureIn, textureOut);
	}
	
	public ARKernelPlistDataInterfaceJNI parseConfiguration(String configFile) {
		// The other native arguments are fixed at two empty strings and -1. The returned handle is
		// wrapped without a check, so a zero handle gives a wrapper whose pointer is 0.
		return new ARKernelPlistDataInterfaceJNI(nativeParserConfiguration(instancePointer, configFile, "", "", -1));
	}

	public void setOutsideDeltaTime(float deltaTime) {
		nativeSetOutsideDeltaTime(instancePointer, deltaTime);
	}

	public void setMusicEnable(boolean enable) {
		nativeSetMusicEnable(instancePointer, enable);
	}
	
	public void deleteConfiguration(ARKernelPlistDataInterfaceJNI plistDataInterface) {
		// The handle is read before it is cleared. After clearPointer, later calls on the same
		// wrapper pass 0 instead of the deleted handle.
		nativeDeleteConfiguration(instancePointer, plistDataInterface.getPointer());
		plistDataInterface.clearPointer();
	}

	public int getTotalFaceState() {
		return nativeGetTotalFaceState(instancePointer);
	}

	public void setMusicVolume(float volume) {
		nativeSetMusicVolume(instancePointer, volume);
	}

	public void setSlamDataSource(int source) {
		nativeSetSlamDataSource(instancePointer, source);
	}

	public void setGyroscopeQuaternionData(float x, float y, float z, float w) {
		nativeSetGyroscopeQuaternionData(instancePointer, x, y, z, w);
	}

	public void setInternalTimerType(int timerType) {
		nativeSetInternalTimerType(instancePointer, timerType);
	}

	public void setViewSize(int width, int height) {
		nativeSetViewSize(instancePointer, width, height);
	}

	public void setNativeFaceData(ARKernelFaceInterfaceJNI faceData) {
		// Only the face object's native handle, taken from getHandle(), is passed, not the Java
		// object.
		nativeSetNativeFaceData(instancePointer, faceData.getHandle());
	}

	public void setDeviceIsFrontCamera(boolean isFrontCamera) {
		nativeSetDeviceIsFrontCamera(instancePointer, isFrontCamera);
	}

	public void setDeviceOrientationType(int angleType) {
		nativeSetDeviceOrientationType(instancePointer, angleType);
	}

	public void setPreviewSize(int previewWidth, int previewHeight) {
		nativeSetPreviewSize(instancePointer, previewWidth, previewHeight);
	}

	public void setCurrentRenderIsForImageCapture(boolean bImageCapture) {
		nativeSetCurrentRenderIsForImageCapture(instancePointer, bImageCapture);
	}

	public void setValidRect(int viewportOffsetX, int viewportOffsetY, int viewportWidth, int viewportHeight, int imageWidth, int imageHeight) {
		nativeSetValidRect(instancePointer, viewportOffsetX, viewportOffsetY, viewportWidth, viewportHeight, imageWidth, imageHeight);
	}

	public void setPreviewResolution(int width, int height) {
		nativeSetPreviewResolution(instancePointer, width, height);
	}

	public void setPreviewGrayData(byte[] previewTensorData, int cameraId, int width, int height, int bytesPerRow) {
		nativeSetPreviewGrayData(instancePointer, previewTensorData, cameraId, width, height, bytesPerRow);
	}

	public void setAllPartsAlpha(float alpha) {
		nativeSetAllPartsAlpha(instancePointer, alpha);
	}

	/**
	 * The natives below that take obj expect the handle returned by nativeCreateInstance, which
	 * the wrapper methods supply as instancePointer.
	 */
	private native long nativeCreateInstance();
	private native void nativeDestroyInstance(long obj);

	private native int nativeGetResult(long obj);

	private native void nativeInitialize(long obj);

	private native void nativeRelease(long obj);

	private native void nativeStartRecord(long obj);

	private native void nativeStopRecord(long obj);

	private native void nativeUpdateCacheData(long obj);

	private native boolean nativeUnloadPart(long obj);

	private native boolean nativeLoadPublicParamConfiguration(long obj, String plistFilePath);

	private native boolean nativeReloadPartControl(long obj);

	private native long[] nativeGetLoadedPartControl(long obj);
	
	/**
	 * These static natives take the handle as an explicit parameter, so callers outside this class
	 * must pass instancePointer themselves. nativePostMessage and nativeGetMemoryUsage take a task
	 * id instead.
	 */
	public static native void nativeSetCallbackObject(long obj, ARKernelCallback callbackObject);
	
	public static native void nativeClearCallbackObject(long obj);
	
	public static native void nativePostMessage(long taskId, String messageKey, String data);
	
	public static native long nativeGetMemoryUsage(long taskId);
	
	public static native void nativeSetCallbackPartCallbackObject(long obj, ARKernelCallbackPartCallback callbackObject);
	
	public static native void nativeClearCallbackPartCallbackObject(long obj);

	private native boolean nativeOnDrawFrame(long obj, int width, int height, int cameraID, int defaultFrameBuffer, int textureIn, int textureOut);

	/**
	 * Returns a raw plist-data handle, which parseConfiguration wraps in
	 * ARKernelPlistDataInterfaceJNI.
	 */
	private native long nativeParserConfiguration(long obj, String configFile, String BPFPath, String copyFilePath, int nBPFIndex);
	
	/**
	 * The second argument is a plist-data handle, not an instance handle. deleteConfiguration
	 * passes it and then clears it on the wrapper.
	 */
	private native void nativeDeleteConfiguration(long obj, long pointer);

	private native long nativeGenCorePlistData(long obj);
		
	private native void nativeSetInternalTimerType(long obj, int timerType);

	private native void nativeSetProcessTrigger(long obj, boolean trigger);

	private native String[] nativeGetExternalTriggerKey(long obj);

	private native void nativeSetExternalTrigger(long obj, String key, boolean trigger);

	private native void nativeSetCurrentRenderIsForImageCapture(long obj, boolean bImageCapture);

	private native void nativeSetCurrentRenderIsComplicated(long obj, boolean bComplicated);

	private native boolean nativeNeedFaceDetect(long obj);

	private native boolean nativeNeedBodyDetect(long obj);
	private native boolean nativeNeedAgeDetect(long obj);
	private native boolean nativeNeedGenderDetect(long obj);
	private native boolean nativeNeedRaceDetect(long obj);
	private native boolean nativeNeedEmotionDetect(long obj);
	private native boolean nativeNeedShoulderDetect(long obj);
	private native boolean nativeNeedNeckDetect(long obj);
	private native boolean nativeNeedHandDetect(long obj);
	private native boolean nativeNeedMultiHandDetect(long obj);
	private native boolean nativeNeedHandPoseDetect(long obj);
	private native boolean nativeNeedFacePosEstimator(long obj);
	private native boolean nativeNeedEarDetect(long obj);
	private native boolean nativeNeedAnimalDetect(long obj);
	private native boolean nativeNeedBodySegment(long obj);
	private native boolean nativeNeedHeadSegment(long obj);
	private native boolean nativeNeedHairSegment(long obj);
	private native boolean nativeNeedSkySegment(long obj);
	private native boolean nativeNeedFoodDetect(long obj);
	private native boolean nativeNeedMultiFoodDetect(long obj);
	private native boolean nativeNeedFace3DReconstructor(long obj);
	private native boolean nativeNeedSlamMatrixDetect(long obj);
	private native boolean nativeNeedSlamPlaneDetect(long obj);
	private native boolean nativeNeedDataRequireType(long obj, int type);
	private native boolean nativeNeedVoiceDetect(long obj);
	private native void nativeSetSourceImageData(long obj, byte[] pImage, int nWidth, int nHeight, int nBytesPerRow, int eBGRAChannelIndex, int eColorSpaceType);
	private native void nativeSetSourceImageDataWithByteBuffer(long obj, ByteBuffer pImage, int nWidth, int nHeight, int nBytesPerRow, int eBGRAChannelIndex, int eColorSpaceType, ByteBuffer uBufferOfNV21, ByteBuffer vBufferOfNV21);
	private native void nativeSetViewSize(long obj, int iWidth, int iHeight);
	private native void nativeSetValidRect(long obj, int iViewportOffsetX, int iViewportOffsetY, int iViewportWidth, int iViewportHeight, int iImageWidth, int iImageHeight);

	private native void nativeSetNativeFaceData(long obj, long FaceData);

	private native void nativeSetNativeFace2DReconstructorData(long obj, long FaceData2DReconstructor);

	private native void nativeSetNativeFace3DReconstructorData(long obj, long FaceData3DReconstructor);

	private native void nativeSetNativeRTModifyFaceData(long obj, long rTModifyFaceData);

	private native void nativeSetNativeBodyData(long obj, long BodyData);

	private native void nativeSetNativeShoulderData(long obj, long ShoulderData);

	private native void nativeSetNativeAnimalData(long obj, long AnimalData);

	private native void nativeSetNativeHandData(long obj, long HandData);

	private native void nativeSetNativeFoodData(long obj, long FoodData);

	private native void nativeSetNativeVoiceData(long obj, long VoiceData);

	private native void nativeSetSlamDataSource(long obj, int source);

	private native void nativeSetSlamViewMatrix(long obj, float []ViewMatrix);

	private native void nativeSetSlamProjectMatrix(long obj, float []ProjectMatrix);
	private native void nativeSetBodySegmentMask(long obj, int nTextureID, int nWidth, int nHeight);

	private native void nativeSetEraserSegmentMask(long obj, int nTextureID, int nWidth, int nHeight);

	private native void nativeSetHairSegmentMask(long obj, int nTextureID, int nWidth, int nHeight);

	private native void nativeSetHeadSegmentMask(long obj, int nTextureID, int nWidth, int nHeight, float xStart,float yStart,float xEnd , float yEnd);

	private native void nativeSetSkySegmentMask(long obj, int nTextureID, int nWidth, int nHeight);


	private native void nativeSetIsEnableShaderFramebufferFetch(long obj, boolean isEnable);

	private native boolean nativeIsSupportShaderFramebufferFetch(long obj);

	private native void nativeSetIsEnableMipmap(long obj, boolean isEnable);

	private native boolean nativeIsSupportMipmap(long obj);

	private native void nativeSetIsEnableMSAA(long obj, boolean isEnable);

	private native boolean nativeIsSupportMSAA(long obj);

	private native boolean nativeNeedOriginImageRgbaData(long obj);
	
	public static native void nativeEnableFaceLiftSwapFacePoint(long obj,boolean bEnableFaceLiftSwapFacePoint);
	
	public static native void nativeEnableMemoryDetect(long obj, boolean benableMemoryDetect);

	private native String nativeGenConfigJSONBuffer(long obj);

	
	/**
	 * Unlike nativeParserConfiguration, this returns an array of handles rather than a single one.
	 */
	private native long[] nativeParserConfigWithJSONBuffer(long obj, String  configJSONBuffer);
	
	private native long nativeParserMakeupPartColorConfiguration(long obj, String nativePlistName);
	
	private native void nativeSetPreviewGrayData(long obj, byte[] previewTensorData, int cameraId, int nWidth, int nHeight,int nBytesPerRow);
	/**
	 * Takes the same arguments as nativeSetPreviewGrayData, but with the pixels in a ByteBuffer
	 * instead of a byte array.
	 */
	private native void nativeSetPreviewGrayDataWithByteBuffer(long obj, ByteBuffer previewTensorData, int cameraId, int nWidth, int nHeight,int nBytesPerRow);

	private native void nativeSetPreviewResolution(long obj, int nWidth, int nHeight);
	
	private native boolean nativeNeedCustomImageData(long obj);
	
	private native void nativeSetCustomImageData(long obj,int type,int colorType,int nSize);
	
	private native void nativeOnTouchBegin(long obj, float x, float y, int touchId);
	private native void nativeOnTouchMove(long obj, float x, float y, int touchId);
	private native void nativeOnTouchEnd(long obj, float x, float y, int touchId);
	
	private native boolean nativeNeedTouchListener(long obj);
	
	private native void nativeReleaseGameplay(long obj);
	private native void nativePlayMusic(long obj);
	private native void nativePauseMusic(long obj);
	private native void nativeStopMusic(long obj);	
	private native void nativeCacheMusicState(long obj);	
	private native void nativeResumeMusicState(long obj);
	private native void nativeInitializeWithNoOpenGLContext(long obj);
	
	private native boolean nativeReloadPartDefault(long obj);

	private native int nativeGetTotalFaceState(long obj);

	private native void nativeGetNativeFaceData(long obj, long FaceData);

	private native boolean nativeIsSupportOpenGLES30(long obj);

	private native void nativeSetIsEnableOpenGLES30(long obj, boolean isEnable);

	private native boolean nativeIsSupportPhysics(long obj);

	private native void nativeSetIsEnablePhysics(long obj, boolean isEnable);

	private native void nativeSetMusicVolume(long obj, float volume);

	private native void nativeSetOutsideDeltaTime(long obj, float DeltaTime);

	private native void nativeSetGyroscopeQuaternionData(long obj, float x, float y, float z, float w);

	private native boolean nativeNeedGyroscopeQuaternionData(long obj);

	private native void nativeSetMusicEnable(long obj, boolean enable);

	private native void nativeSetPreviewSize(long obj, int previewWidth, int previewHeight);

	private native void nativeSetDeviceIsFrontCamera(long obj, boolean isFrontCamera);

	private native void nativeSetDeviceOrientationType(long obj, int angleType);

	private native void nativeSetDevicePhysicPixel(long obj, int nWidth, int nHeight);

	private native void nativeSetDeviceLogicPixel(long obj, int nWidth, int nHeight);

	private native void nativeSetIsSyncToTextureOut(long obj, boolean isSync);

	private native void nativeSetIsEnableMakeupAdvanced(long obj, boolean isEnable);

	
	private native void nativeMakeupAdvancedInitialOnImageLoaded(long obj, byte[] pImage, int nWidth, int nHeight, byte[] pMask, int nMaskWidth, int nMaskHeight);
	/**
	 * ByteBuffer form of the call above. It adds a trailing nByte argument that the byte-array
	 * form does not have.
	 */
	private native void nativeMakeupAdvancedInitialOnImageLoadedWithByteBuffer(long obj, ByteBuffer pImage,int nWidth, int nHeight, ByteBuffer pMask, int nMaskWidth, int nMaskHeight,int nByte);
	
	private native void nativeChangeEachFaceMakeupByOrder(long obj);

	private native void nativeStateChange(long obj, int stateID);
	
	public static native void nativeUseCurrentContext(long obj);
	
	private native boolean nativeHasErrorCache(long obj);
	
	private native long[] nativeGetErrorCache(long obj);
	
	private native void nativeErrorCacheLock(long obj);
	
	private native void nativeErrorCacheUnlock(long obj);
	
	private native void nativeClearErrorCache(long obj);
	
	private native void nativeOpenErrorService(long obj, boolean enable);
	
	public static native void nativeUndoDrawForAll(long obj);
	
	public static native void nativeUndoDrawForOnce(long obj);
	
	/**
	 * Static, so the instance handle is passed explicitly. Five arrays and faceCount go to the
	 * native side together.
	 */
	public static native void nativeSetARCoreAugmentedFaceData(long obj, FloatBuffer[] vertexLists, FloatBuffer[] normalLists, 
			FloatBuffer[] centerPoses, ShortBuffer[] triangleLists, float[] faceRegionsMatrix, int faceCount);

	private native void nativeSetAllPartsAlpha(long obj, float alpha);
	
	private native void nativeStartCameraPreview(long obj);
	private native void nativeStopCameraPreview(long obj);
	

	private native int nativeGetCurrentMakeupCount(long obj);
}
