package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * A parameter control of the string type (type 3).
 */
public class ARKernelParamStringControlJNI extends ARKernelParamControlJNI
{
}
