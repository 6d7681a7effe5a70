/*
 * Manages a native collection of face models loaded from assets. The constructor creates the
 * native collection once and keeps its handle. Each addModel call passes an AssetManager, a file
 * path and a native type name so native code can add that model. The enum maps each model kind to
 * its default asset path under models/mtface and to the type string passed to native code. The
 * native collection is freed only in finalize.
 */
package com.renvozo.face.bean;

import android.content.res.AssetManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class MTModels {
	public enum MTFaceModelType {
		TYPE_MTFACE_MODEL_FACE_DETECTOR("MTFaceDetector_model.bin", "MTFACE_MODEL_FACE_DETECTOR"),

		TYPE_MTFACE_MODEL_FR("MTFR_model.bin", "MTFACE_MODEL_FR"),

		TYPE_MTFACE_MODEL_AGE("MTAge_model.bin", "MTFACE_MODEL_AGE"),

		TYPE_MTFACE_MODEL_GENDER("MTGender_model.bin", "MTFACE_MODEL_GENDER"),

		TYPE_MTFACE_MODEL_RACE("MTRace_model.bin", "MTFACE_MODEL_RACE"),

		TYPE_MTFACE_MODEL_JAWSHAPE("MTJaw_model.bin", "MTFACE_MODEL_JAWSHAPE"),

		TYPE_MTFACE_MODEL_CHEEKSHAPE("MTCheek_model.bin", "MTFACE_MODEL_CHEEKSHAPE"),

		TYPE_MTFACE_MODEL_BEAUTY("MTBeauty_model.bin", "MTFACE_MODEL_BEAUTY"),

		TYPE_MTFACE_MODEL_EMOTION("MTEmotion_model.bin", "MTFACE_MODEL_EMOTION"),

		TYPE_MTFACE_MODEL_EYELID("MTEyelid_model.bin", "MTFACE_MODEL_EYELID"),

		TYPE_MTFACE_MODEL_GLASSES("MTGlasses_model.bin", "MTFACE_MODEL_GLASSES"),

		TYPE_MTFACE_MODEL_MUSTACHE("MTMustache_model.bin", "MTFACE_MODEL_MUSTACHE");

		/**
		 * This is a constant, so it is available in the constructor below. For example,
		 * TYPE_MTFACE_MODEL_FR gets the modelPath models/mtface/MTFR_model.bin.
		 */
		public final String assetModelDir = "models/mtface";

		public final String modelPath;

		public final String nativeModelType;

		MTFaceModelType(String modelPathEnd, String nativeModelType) {
			this.modelPath = assetModelDir + "/" + modelPathEnd;
			this.nativeModelType = nativeModelType;
		}
	}

	public native static long nativeCreate();

	public native static boolean nativeAddModel(AssetManager assetManager,
	                                            long models,
	                                            String modelPath,
	                                            String nativeModelType);

	public native static void nativeRelease(long models);

	/**
	 * Set once in the constructor and never changed, so every addModel call targets the same
	 * native collection.
	 */
	public final long nativeModels;

	public MTModels() {
		this.nativeModels = nativeCreate();
	}

	public boolean addModel(@NonNull final AssetManager assetManager, final MTFaceModelType type) {
		return nativeAddModel(assetManager, nativeModels, type.modelPath, type.nativeModelType);
	}

	/**
	 * Uses a caller-supplied path instead of the enum's default; the type still supplies the
	 * native type name.
	 */
	public boolean addModel(final AssetManager assetManager, String modelPath, final MTFaceModelType type) {
		return nativeAddModel(assetManager, nativeModels, modelPath, type.nativeModelType);
	}

	/**
	 * Pairs paths and types by index, so type needs at least as many entries as modelPath or an
	 * ArrayIndexOutOfBoundsException is thrown. The boolean results are discarded, and a null or
	 * empty path array does nothing.
	 */
	public void addModels(final AssetManager assetManager, String[] modelPath, final MTFaceModelType[] type) {
		if (modelPath == null || modelPath.length <= 0) {
			return;
		}
		for (int i = 0; i < modelPath.length; i++) {
			addModel(assetManager, modelPath[i], type[i]);
		}
	}

	public long getNativeInstance() {
		return nativeModels;
	}

	/**
	 * Frees the native collection when this object is collected. Errors are swallowed so
	 * finalization cannot throw.
	 */
	public void finalize() throws Throwable {
		super.finalize();
		try {
			nativeRelease(nativeModels);
		} catch (Throwable e) {

		}
	}
}
