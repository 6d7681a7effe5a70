package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * The object the AR kernel calls back into; handed to the native side with nativeSetCallbackObject.
 */
public interface ARKernelCallback {
}
