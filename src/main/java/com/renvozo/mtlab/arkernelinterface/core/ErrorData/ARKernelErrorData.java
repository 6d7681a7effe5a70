/*
 * Holds one error report as four public fields: label, code, parameter and extra info. toString
 * prints them as a block with one field per line. The native getters read the same four values
 * from a handle the caller supplies.
 */
package com.renvozo.mtlab.arkernelinterface.core.ErrorData;

import unnamed.NativeLibLoader;

// 错误信息
public class ARKernelErrorData extends NativeLibLoader
{
	public int errorLabel ;      ///< 错误码label
	public int errorCode ;       ///< 错误码
	public String errorParam ;   ///< 报错参数
	public String errorInfo ;    ///< 扩展信息
	
	//native方法
	private native int nativeGetErrorLabel(long nativeHandle);							//获取错误码label
    private native int nativeGetErrorCode(long nativeHandle);							//获取错误码
    private native String nativeGetErrorParam(long nativeHandle);						//获取报错参数
    private native String nativeGetErrorInfo(long nativeHandle);						//获取扩展信息
    
	@Override
	public String toString()
	{
		// Each field is printed tab-indented and ended with a semicolon, and null strings appear
		// as "null".
		return "ARKernelErrorData {\n" +
		    "\tErrorLabel = " + errorLabel + ";\n" +
		    "\tErrorCode = " + errorCode + ";\n" +
		    "\tErrorParam = " + errorParam + ";\n" +
		    "\tErrorInfo = " + errorInfo + ";\n" +
		    "}";
	}
}
