// Stand-in for the real-time effects renderer (the Java face of libmtrteffectcore), which can't be
// had here. It draws nothing: it keeps the configs and parameters it is given and hands them on
// when flushed. Once initialised with a config loaded, a render "writes" into the second texture
// (returns texB) as the renderer does; otherwise the input texture comes back unchanged.
package com.renvozo.core;

import android.graphics.PointF;
import java.nio.ByteBuffer;

public class MTRtEffectRender {

    public enum MLabRtEffectType { MLabRtEffectType_MYXJ }

    public enum MTRTDevicePlatformType {
        Others, VIVO_x20a, VIVO_X9, OPPO_A57, OPPO_R11, OPPO_R9s, OPPO_a37, OPPO_A59s, OPPO_R9sPlus
    }

    public enum DeviceGrade { DeviceGrade_Unknow, DeviceGrade_Low, DeviceGrade_Middle, DeviceGrade_Hight }

    public enum MTFilterScaleType { Filter_Scale_FullScreen }

    public enum MLabRtEffectFrameType {
        MLabRtEffectFrameType_VideoFrame, MLabRtEffectFrameType_LastFrame,
        MLabRtEffectFrameType_CaptureFrame, MLabRtEffectFrameType_IsolateFrame
    }

    public interface RtEffectListener {
        void onRtEffectMessage(String msg);
    }

    /** The beauty algorithms' parameters. */
    public static class AnattaParameter implements Cloneable {
        public float blurAlpha;
        public boolean blurSwitch;
        public float removePouchAlpha;
        public boolean removePouchSwitch;
        public float laughLineAlpha;
        public boolean laughLineSwitch;
        public float whiteTeethAlpha;
        public boolean whiteTeethSwitch;
        public float sharpenAlpha;
        public boolean sharpenSwitch;
        public float brightEyeAlpha;
        public boolean brightEyeSwitch;
        public float shadowLightAlpha;
        public boolean shadowLightSwitch;
        public float faceColorAlpha;
        public boolean faceColorSwitch;
        public boolean autoContrastSwitch;

        @Override
        public AnattaParameter clone() {
            try {
                return (AnattaParameter) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The filter's settings. */
    public static class RtEffectConfig implements Cloneable {
        public float filterAlpha = 1f;
        public float defocusDegree;
        public PointF focusPoint;
        public boolean bBlurAlongEnable;
        public boolean bDarkCornerEnable;
        public MTFilterScaleType previewRatioType = MTFilterScaleType.Filter_Scale_FullScreen;
        public MLabRtEffectFrameType frameType = MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame;

        @Override
        public RtEffectConfig clone() {
            try {
                return (RtEffectConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public final AnattaParameter anattaParameter = new AnattaParameter();
    public final RtEffectConfig rtEffectConfig = new RtEffectConfig();
    /** What the renderer works with: the parameters as of the last flush. */
    public AnattaParameter appliedAnattaParameter = new AnattaParameter();
    public RtEffectConfig appliedRtEffectConfig = new RtEffectConfig();
    public String beautyConfig;
    public String filterConfig;
    public boolean effectActive;
    public boolean initialised;
    public int deviceOrientation;
    private final MTRTDevicePlatformType platformType;
    private DeviceGrade deviceGrade = DeviceGrade.DeviceGrade_Unknow;
    private MTRtEffectFaceData faceData;
    private RtEffectListener listener;

    public MTRtEffectRender(MLabRtEffectType type, MTRTDevicePlatformType platformType) {
        this.platformType = platformType;
    }

    public void init() {
        initialised = true;
    }

    public void release() {
        initialised = false;
        effectActive = false;
    }

    public DeviceGrade getDeviceGrade() {
        return deviceGrade;
    }

    public void setDeviceGrade(DeviceGrade deviceGrade) {
        this.deviceGrade = deviceGrade;
    }

    public MTRtEffectFaceData getFaceData() {
        return faceData;
    }

    public void setFaceData(MTRtEffectFaceData faceData) {
        this.faceData = faceData;
    }

    public void setRtEffectListener(RtEffectListener listener) {
        this.listener = listener;
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void loadBeautyConfig(String path) {
        beautyConfig = path;
    }

    /** A filter config takes effect when loaded. */
    public void loadFilterConfig(String path) {
        filterConfig = path;
        effectActive = path != null;
    }

    public void activeEffect() {
        effectActive = beautyConfig != null;
        if (!effectActive && listener != null) {
            listener.onRtEffectMessage("no beauty config to activate");
        }
    }

    public void flushAnattaParameter() {
        appliedAnattaParameter = anattaParameter.clone();
    }

    public void flushRtEffectConfig() {
        appliedRtEffectConfig = rtEffectConfig.clone();
    }

    public void setNevusMaskTexture(int texture, int width, int height) {
    }

    public void setBodySegmentDataWithBytebuffer(ByteBuffer data, int width, int height, int stride, int orientation) {
    }

    public int renderToTexture(int fboA, int texA, int fboB, int texB, int width, int height) {
        return initialised && effectActive ? texB : texA;
    }
}
