/*
 * A part control for static makeup that passes its native makeup handle to the shared base class.
 * Three nested enums map the native integer codes for makeup type, watermark position and
 * eye-shadow group to Java constants. Each enum keeps its code in a field and returns it from
 * value(). Each has a valueOf(int) that finds the constant with a matching code and falls back to
 * a default for unknown codes. The private native calls read the makeup type, operation, resource
 * path, eye-shadow type, global-filter flag, a rectangle, and the hair midpoints, which can also
 * be set.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI
{
    
    public ARKernelStaticPartControlInterfaceJNI(long hMTMakeup)
	{
		super(hMTMakeup);
	}
    
    /**
     * Codes run from -1 to 12, and -1 is kept for codes that do not match.
     */
    public enum MUTypeEnum
    {
    	
    	MU_UNDEFINED(-1),  
    	MU_COMMON(0),  
    	MU_MOUTH(1),
    	MU_EYEBROW(2),
    	MU_EYE(3), 
    	MU_CHEEK(4), 
    	MU_ACCESSORIES(5), 
    	MU_HAIR(6),
    	MU_NOSE(7), 
    	MU_OTHER(8), 
    	MU_LIFT(9), 
    	MU_LOGO_PREVIEW(10),
    	MU_LOGO_PREVIEW_MASK(11),
    	MU_LOGO_ML(12);
    	
    	public final int m_mutype;
    	
    	private MUTypeEnum(int type) 
    	{
    		this.m_mutype = type;
    	}
    	
    	public int value()
    	{
    		return m_mutype;
    	}
    	
    	/**
    	 * This overloads the built-in valueOf(String) and does a linear search over values(). For
    	 * example, 7 gives MU_NOSE, while 13 or -5 give MU_UNDEFINED.
    	 */
    	public static MUTypeEnum valueOf(int type)
    	{
    		for (MUTypeEnum t : MUTypeEnum.values()) 
    		{
    			if (t.value() == type)
    			{
    				return t;
    			}
    		}
    		return MU_UNDEFINED;
    	}
    }

    public enum MTWaterMarkLocation
    {
    	WaterMark_ERROR(-1), 						///< 错误
    	WaterMark_NORMAL(0), 						///< 以中间对齐为准
    	WaterMark_ALIGN_LEFT_TOP(1), 				///< 相对画面左上角
    	WaterMark_ALIGN_RIGHT_TOP(2), 				///< 相对画面右上角
    	WaterMark_ALIGN_LEFT_BOTTOM(3), 			///< 相对画面左下角
    	WaterMark_ALIGN_RIGHT_BOTTOM(4), 			///< 相对画面右下角
    	WaterMark_ALIGN_MIDDLE_TOP(5), 				///< 相对画面中上角
    	WaterMark_ALIGN_MIDDLE_BOTTOM(6), 			///< 相对画面中下角
    	WaterMark_OVERSPREAD(7); 					///< 平铺水印
    	
    	public final int m_type;

    	private MTWaterMarkLocation(int type)
    	{
    		this.m_type = type;
    	}
    	
    	public int value()
    	{
    		return m_type;
    	}
    	
    	/**
    	 * Any code outside -1 to 7 gives WaterMark_ERROR, the same result as the code -1 itself.
    	 */
    	public static MTWaterMarkLocation valueOf(int type)
    	{
    		for (MTWaterMarkLocation t : MTWaterMarkLocation.values()) 
    		{
    			if (t.value() == type)
    			{
    				return t;
    			}
    		}
    		return WaterMark_ERROR;
    	}
    }
    
    /**
     * The codes do not follow the group numbers: 3 is the sequin type, and the third and fourth
     * groups use 4 and 5.
     */
    public enum EyeShadowType
    {
    	EyeShadowNone(0),	//眼影不显示
    	EyeShadowFirst(1),	//第1组眼影显示
        EyeShadowSecond(2),	//第2组眼影显示
    	EyeShadowSequins(3),	//亮片眼影
    	EyeShadowThird(4),	//第3组眼影显示
    	EyeShadowFourth(5);	//第4组眼影显示
    	
    	public final int m_type;

    	private EyeShadowType(int type)
    	{
    		this.m_type = type;
    	}
    	public int value()
    	{
    		return m_type;
    	}
    	/**
    	 * An unknown code gives EyeShadowNone, so the result cannot tell an unknown code from 0.
    	 * For example, 9 gives EyeShadowNone and 4 gives EyeShadowThird.
    	 */
    	public static EyeShadowType valueOf(int type)
    	{
    		for (EyeShadowType t : EyeShadowType.values()) 
    		{
    			if (t.value() == type)
    			{
    				return t;
    			}
    		}
    		return EyeShadowNone;
    	}
    }
    //-------------------------------------------------------------------------------
    //获取美妆类型
    private native int nativeGetMUType(long nativeHandle);
    //获取操作类型
    private native int nativeGetOperation(long nativeHandle);
    // 获取资源路径。
    private native String nativeGetPath(long nativeHandle);
    
    // 获取眼影类型
    private native int nativeGetEyeShadowType(long nativeHandle);
    
    // 获取是否为全局素材标记
    private native boolean nativeGetIsGlobalFilter(long nativeHandle);
    private native float[]nativeGetRectangle(long nativeHandle);   

	/**
	 * Returns a boolean result from native code after passing the midpoint array.
	 */
	private native boolean	 nativeSetHairMidPoints(long nativeHandle, float midpoints[]);
	private native float[] nativeGetHairMidPoints(long nativeHandle);
}
