package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * The object the AR kernel's parts call back into; handed to the native side with
 * nativeSetCallbackPartCallbackObject.
 */
public interface ARKernelCallbackPartCallback {
}
