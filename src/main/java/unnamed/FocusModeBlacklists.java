/*
 * Decides per camera focus mode whether the current device model is excluded, using two
 * independent sets of model lists: one read by isFocusModeSupported and one by isFocusModeEnabled.
 * Each method switches on the mode, walks the list for that mode and returns false on the first
 * entry equal to Build.MODEL ignoring case; otherwise it returns true. Every list here is empty,
 * so both methods return true for each mode until model names are added. Excluding a device means
 * adding its exact model string to the array for that mode and check.
 */
package unnamed;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * <b>Description</b>
 * 机型对焦问题黑名单 <br/>
 */
public class FocusModeBlacklists {


    /************非必要时不建议启用以下标志位 start***********************/
    /**
     * 不支持自动对焦的机型列表
     */
    public final static String[] autoFocusDisabledModels = new String[]{};

    /**
     * 不支持连续对焦（拍照）的机型列表
     */
    public final static String[] continuousPictureDisabledModels = new String[]{};


    /**
     * 不支持连续对焦（视频）的机型列表
     */
    public final static String[] continuousVideoDisabledModels = new String[]{};

    /**
     * 不支持无限远对焦的机型列表
     */
    public final static String[] infinityFocusDisabledModels = new String[]{};

    /**
     * 不支持固定对焦的机型列表
     */
    public final static String[] fixedFocusDisabledModels = new String[]{};

    /**
     * 不支持增强对焦的机型列表
     */
    public final static String[] edofDisabledModels = new String[]{};

    /**
     * 不支持关闭（自动）对焦的机型列表
     */
    public final static String[] offFocusDisabledModels = new String[]{};

    /**
     * 不支持近景对焦的机型列表
     */
    public final static String[] macroDisabledModels = new String[]{};

    /************非必要时不建议启用以上标志位 end***********************/



    /************非必要时不建议启用以下标志位 start***********************/
    /**
     * 不支持自动对焦的机型列表
     */
    public final static String[] autoFocusUnsupportedModels = {

    };

    /**
     * 不支持连续对焦（拍照）的机型列表
     */
    public final static String[] continuousPictureUnsupportedModels = new String[]{};

    /**
     * 不支持连续对焦（视频）的机型列表
     */
    public final static String[] continuousVideoUnsupportedModels = new String[]{};

    /**
     * 不支持无限远对焦的机型列表
     * {@link MTCamera.FocusMode#INFINITY}
     */
    public final static String[] infinityFocusUnsupportedModels = new String[]{};

    /**
     * 不支持固定对焦的机型列表
     * {@link MTCamera.FocusMode#FIXED}
     */
    public final static String[] fixedFocusUnsupportedModels = new String[]{};

    /**
     * 不支持增强对焦的机型列表
     * {@link MTCamera.FocusMode#EDOF}
     */
    public final static String[] edofUnsupportedModels = new String[]{};

    /**
     * 不支持关闭（自动）对焦的机型列表
     * {@link MTCamera.FocusMode#OFF}
     */
    public final static String[] offFocusUnsupportedModels = new String[]{};

    /**
     * 不支持近景对焦的机型列表
     * {@link MTCamera.FocusMode#MACRO}
     */
    public final static String[] macroUnsupportedModels = new String[]{};
    /************非必要时不建议启用以上标志位 end***********************/


    /**
     * 判断某个机型相机是否支持某种对焦模式，若不支持，则展现在黑名单列表中
     *
     * @param focusMode 对焦模式
     * @return true, 支持，false, 不支持
     * @see MTCamera.FocusMode
     */
    public static boolean isFocusModeSupported(final MTCamera.FocusMode focusMode) {
        // A null focusMode throws NullPointerException at the switch; a mode with no case here
        // falls through to true.
        switch (focusMode) {
            case MACRO:// 近景对焦
                for (String pattern : macroUnsupportedModels) {
                    // Entries are compared as whole model names, not as patterns or prefixes: an
                    // entry "abc" matches model "ABC" but not "ABC-1".
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                // A list with no match breaks out of the switch and ends at the final return true.
                break;
            case CONTINUOUS_PICTURE:// 连续拍照对焦
                for (String pattern : continuousPictureUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case EDOF:// 增强对焦
                for (String pattern : edofUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FIXED:// 固定对焦
                for (String pattern : fixedFocusUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            // AUTO reads autoFocusUnsupportedModels, which is declared with an array initializer
            // but is as empty as the other lists.
            case AUTO:// 自动对焦
                for (String pattern : autoFocusUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            // INFINITY, OFF and CONTINUOUS_VIDEO follow the same rule, each against its own list.
            case INFINITY:
                for (String pattern : infinityFocusUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case OFF:
                for (String pattern : offFocusUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case CONTINUOUS_VIDEO:
                for (String pattern : continuousVideoUnsupportedModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        // Reached when the model is not listed for this mode or the mode has no case.
        return true;
    }

    /**
     * 判断某个机型是否启用某种对焦模式，若在黑名单列表中则不启用
     *
     * @param focusMode 对焦模式
     * @return true, 支持，false, 不支持
     * @see MTCamera.FocusMode
     */
    public static boolean isFocusModeEnabled(final MTCamera.FocusMode focusMode) {
        // Same lookup as isFocusModeSupported but against the disabled lists, so a model can be
        // supported yet disabled; callers that need both conditions must call both methods.
        switch (focusMode) {
            case MACRO:// 近景对焦
                for (String pattern : macroDisabledModels) {
                    // Returns on the first match, so the order of entries within an array does not
                    // change the outcome.
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case CONTINUOUS_PICTURE:// 连续拍照对焦
                for (String pattern : continuousPictureDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case EDOF:// 增强对焦
                for (String pattern : edofDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case FIXED:// 固定对焦
                for (String pattern : fixedFocusDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case AUTO:// 自动对焦
                for (String pattern : autoFocusDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case INFINITY:
                for (String pattern : infinityFocusDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case OFF:
                for (String pattern : offFocusDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case CONTINUOUS_VIDEO:
                for (String pattern : continuousVideoDisabledModels) {
                    if (pattern.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        // Defaults to enabled: an empty or non-matching list keeps the mode in use.
        return true;
    }

}
