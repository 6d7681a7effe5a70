/*
 * Picks one IImageLoader implementation on first use and forwards every static image call to it.
 * instance() tries, by name, the Skia-backed loader class and then the Android one, creates it
 * through its no-argument constructor and initialises it with the application context. It then
 * publishes the loader in a volatile static field. Each wrapper below calls instance(), so
 * whichever is called first triggers creation, and the rest reuse the same loader.
 */
package com.renvozo.core.imageloader;

import android.graphics.Bitmap;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MteImageLoader {
	/**
	 * Holds the chosen loader; it stays null until instance() has found a class, built it and run
	 * init on it.
	 */
	public static volatile IImageLoader imageLoader = null;
	/**
	 * Lock used only while creating the loader; callers that find imageLoader already set never
	 * take it.
	 */
	public static Object sync = new Object();

	/**
	 * Lazily creates one shared loader under double-checked locking; the field is volatile and is
	 * set only after init, and the second null check inside the lock prevents two instances being made.
	 */
	public static IImageLoader instance() {
		if (imageLoader == null) {
			synchronized (sync) {
				if (imageLoader == null) {
					Class<?> classobj = null;
					IImageLoader loader = null;
					// Looked up by name in this order. If neither class can be found, classobj
					// stays null, nothing is created, instance() returns null, and the next call
					// tries again.
					String className = "com.renvozo.core.imageloader.MteSkiaImageLoader";
					try {
						classobj = Class.forName(className);
					} catch (ClassNotFoundException e) {
						className = "com.renvozo.core.imageloader.AndroidImageLoader";
						try {
							classobj = Class.forName(className);
						} catch (ClassNotFoundException e1) {
						}
					}
					
					if (classobj != null) {
						try {
							// Needs a public no-argument constructor; on failure loader stays
							// null and the fallback below runs.
							loader =  (IImageLoader) classobj.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}

						if (loader == null) {
							// Reached when reflection found a class but could not build it; logs a
							// warning and uses the Android loader directly instead.
							NDebug.e("lier", "警告: 无法找到meitu skia 加载库, 现在使用的是系统图片加载方法。");
							loader = new AndroidImageLoader();
						}
						
						//// init images loader
						loader.init(MteApplication.getInstance().getContext());
						imageLoader = loader;
					}
				}
			}
		}
		return imageLoader;
	}

	public static ImageInfo readImageInfo(String fileName, boolean isAssets) {
		return instance().readImageInfo(fileName, isAssets);
	}
	
	public static ImageInfo readImageInfo(byte[] data, boolean isAssets) {
		return instance().readImageInfo(data, isAssets);
	}
	
	public static Bitmap loadImageFromFileToBitmap(String fileName, int maxSize, boolean isAssets, boolean shouldScale) {
		return instance().loadImageFromFileToBitmap(fileName, maxSize, isAssets, shouldScale);
	}
	
	public static Bitmap loadImageFromMemoryToBitmap(byte[] data, int maxSize, boolean shouldScale, boolean shouldRotate) {
		return instance().loadImageFromMemoryToBitmap(data, maxSize, shouldScale, shouldRotate);
	}
	
	public static NativeBitmap loadImageFromFileToNativeBitmap(String fileName, int maxSize, boolean isAssets, boolean shouldRotate) {
		return instance().loadImageFromFileToNativeBitmap(fileName, maxSize, isAssets, shouldRotate);
	}
	
	public static NativeBitmap loadImageFromFileToNativeBitmap(String fileName, int maxSize) {
		// Shorthand that reads from assets and applies rotation, the same as passing isAssets =
		// true and shouldRotate = true.
		return MteImageLoader.loadImageFromFileToNativeBitmap(fileName, maxSize, true, true);
	}
	
	public static NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxSize, boolean isAssets, boolean shouldRotate) {
		return instance().loadImageFromMemoryToNativeBitmap(data, maxSize, isAssets, shouldRotate);
	}
	
	public static boolean saveImageToDisk(NativeBitmap bitmap, String filePath, int compressLevel) {
		return instance().saveImageToDisk(bitmap, filePath, compressLevel);
	}
	
	public static boolean saveImageToDisk(NativeBitmap bitmap, String filePath, int compressLevel, ImageInfo.ImageFormat type) {
		return instance().saveImageToDisk(bitmap, filePath, compressLevel, type);
	}
	
	public static boolean saveImageToDisk(Bitmap bitmap, String filePath, int compressLevel, ImageInfo.ImageFormat type) {
		return instance().saveImageToDisk(bitmap, filePath, compressLevel, type);
	}
}
