/*
 * Decides whether a camera flash mode may be used on the running device by matching Build values
 * against static string tables. isFlashSupported checks the per-mode blocked arrays.
 * isFlashSupportedForModel compares board or manufacturer with a fixed name while skipModelCheck
 * is true; otherwise it checks the per-mode model tables. Each table scan returns false on the
 * first case-insensitive match of Build.MODEL and true otherwise, including for a mode with no
 * case. The only mutable state is the public static skipModelCheck switch, which callers can
 * change at runtime.
 */
package unnamed;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

public class FlashModelFilter {

    // 为 true 时只按板名称和制造商判断，不查机型表
    public static boolean skipModelCheck = true;

    // 不支持自动闪光模式的机型列表
    public static final String[] autoModelList = {
            "A1601", "GT-I9500", "OPPO R9 Plusm A", "OPPO A59m",
            "OPPO R11", "OPPO R11s", "m2 note", "Letv X500", "vivo Y66", "vivo Y55",
            "vivo X5L", "vivo V3Max A", "Redmi Note2", "ASUS_T00F",
            "vivo Y22iL", "X9009", "TAG-TL00", "F100", "OPPO R9s", "PRO 7-S",
            "OPPO A57", "m1 metal", "OPPO R9tm",
    };

    // 不支持开启闪光模式的机型列表
    public static final String[] onModelList = {
            "A1601", "GT-I9500", "OPPO R9 Plusm A", "OPPO A59m",
            "OPPO R11", "OPPO R11s", "m2 note", "Letv X500", "vivo Y66", "vivo Y55",
            "vivo X5L", "vivo V3Max A", "Redmi Note2", "ASUS_T00F", "vivo Y22iL",
            "X9009", "TAG-TL00", "F100", "OPPO R9s", "PRO 7-S", "OPPO A57", "m1 metal", "OPPO R9tm",
    };

    // 不支持关闭闪光模式的机型列表
    public static final String[] offModelList = {
            "A1601", "GT-I9500", "OPPO R9 Plusm A", "OPPO A59m",
            "OPPO R11", "OPPO R11s", "m2 note", "Letv X500", "vivo Y66", "vivo Y55",
            "vivo X5L", "vivo V3Max A", "Redmi Note2", "ASUS_T00F", "vivo Y22iL",
            "X9009", "TAG-TL00", "F100", "OPPO R9s", "PRO 7-S", "OPPO A57", "m1 metal", "OPPO R9tm",
    };

    // 不支持红眼闪光模式的机型列表
    public static final String[] redEyeModelList = {
            "A1601", "GT-I9500", "OPPO R9 Plusm A",
            "OPPO A59m", "OPPO R11", "OPPO R11s", "m2 note", "Letv X500", "vivo Y66", "vivo Y55",
            "vivo X5L", "vivo V3Max A", "Redmi Note2", "ASUS_T00F", "vivo Y22iL",
            "X9009", "TAG-TL00", "F100", "OPPO R9s", "PRO 7-S", "OPPO A57", "m1 metal", "OPPO R9tm",
    };

    // 不支持常亮闪光模式的机型列表
    public static final String[] torchModelList = {
            "A1601", "GT-I9500", "OPPO R9 Plusm A", "OPPO A59m",
            "OPPO R11", "OPPO R11s", "m2 note", "Letv X500", "vivo Y66", "vivo Y55",
            "vivo X5L", "vivo V3Max A", "Redmi Note2", "ASUS_T00F", "vivo Y22iL",
            "X9009", "TAG-TL00", "F100", "OPPO R9s", "PRO 7-S", "OPPO A57", "m1 metal", "OPPO R9tm",
    };

    // 禁止自动闪光模式的机型列表
    public static final String[] autoBlockedModels = {};
    // 禁止开启闪光灯机型列表
    public static final String[] onBlockedModels = {};
    // 禁止关闭闪光灯机型列表
    public static final String[] offBlockedModels = {};
    // 禁止开启闪光灯的红眼模式机型列表
    public static final String[] redEyeBlockedModels = {};
    // 禁止开启闪光灯的照射模式机型列表
    public static final String[] torchBlockedModels = {};

    /**
     * 判断闪光灯是否支持的机型
     *
     * @param mode 闪光灯类型
     * @return true，不存在禁用机型表中，允许开启闪光灯；false，存在禁用机型表中，禁止开启闪光灯
     */
    public static boolean isFlashSupported(final MTCamera.FlashMode mode) {
        // Switching on a null mode throws NullPointerException. A mode without its own case goes
        // to default and is allowed.
        switch (mode) {
            case ON:
                for (String blockedModel : onBlockedModels) {
                     // Matching ignores case. A null Build.MODEL never matches, because
                     // equalsIgnoreCase returns false for a null argument.
                     if (blockedModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                // When nothing matches, each case breaks out to the final return true; with the
                // blocked arrays empty as shown, every listed mode is allowed.
                break;
            case OFF:
                for (String blockedModel : offBlockedModels) {
                    if (blockedModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case AUTO:
                for (String blockedModel : autoBlockedModels) {
                    if (blockedModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case RED_EYE:
                for (String blockedModel : redEyeBlockedModels) {
                     if (blockedModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case TORCH:
                for (String blockedModel : torchBlockedModels) {
                     if (blockedModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 判断闪光灯是否支持的机型
     *
     * @param mode 闪光灯类型
     * @return 开关打开时，板名称或制造商匹配才返回 true；开关关闭时，不存在机型表中返回 true，存在机型表中返回 false
     */
    public static boolean isFlashSupportedForModel(final MTCamera.FlashMode mode) {
        // This branch never reads mode, so every mode, even null, gets the same answer from
        // Build.BOARD or Build.MANUFACTURER.
        if(skipModelCheck) {
            // 板名称或制造商匹配时允许开启闪光灯
            return "ExampleVendor".equalsIgnoreCase(Build.BOARD) || "ExampleVendor".equalsIgnoreCase(Build.MANUFACTURER);
        } else {
            // With skipModelCheck false, each mode scans its own model table the same way as the
            // blocked arrays above. Example: a model listed in onModelList gets false for ON,
            // while a model absent from every table gets true for each mode.
            switch (mode) {
                case ON:
                    for (String model : onModelList) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case OFF:
                    for (String model : offModelList) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case AUTO:
                    for (String model : autoModelList) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case RED_EYE:
                    for (String model : redEyeModelList) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                case TORCH:
                    for (String model : torchModelList) {
                        if (model.equalsIgnoreCase(Build.MODEL)) {
                            return false;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached when no table entry matched, or for a mode without a case.
            return true;
        }
    }
}
