/*
 * Abstract base of a detector option: each subclass gives its native handle and detector type and
 * implements syncOption and clearOption for its own fields.
 */
package com.renvozo.mtlab.MTAiInterface.common;

/**
 * Java side of a native detector option: each module's option pushes its fields to its native
 * handle in syncOption before the engine reads it.
 */
public abstract class MTAiEngineOption {

    public abstract long getNativeInstance();

    public abstract int detectorType();

    public abstract void syncOption();

    public abstract void clearOption();
}
