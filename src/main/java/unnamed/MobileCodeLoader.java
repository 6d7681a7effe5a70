/*
 * Opens the bundled mobile area-code JSON asset for the current language: simplified Chinese gets
 * the CN file, both traditional Chinese codes share the TW file, and any other language falls back
 * to EN.
 */
package unnamed;

import com.renvozo.library.account.util.AccountLanauageUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取手机号区号 json串
 */
public class MobileCodeLoader {
    public static String language;

    public static InputStream openMobileCodeStream() throws IOException {
        // The code read here is also kept in the static language field for later reads.
        language = AccountLanauageUtil.getLanguageCode();
        if (AccountLanauageUtil.LANG_ZH_HANS.equalsIgnoreCase(language)) {
            return AppContextProvider.getContext().getAssets().open("AccountSdk_MobileCode_CN.json");
        } else if (AccountLanauageUtil.LANG_ZH_HANT.equalsIgnoreCase(language)) {
            return AppContextProvider.getContext().getAssets().open("AccountSdk_MobileCode_TW.json");
        } else if (AccountLanauageUtil.LANG_ZH_HANT_HK.equalsIgnoreCase(language)) {
            return AppContextProvider.getContext().getAssets().open("AccountSdk_MobileCode_TW.json");
        } else {
            return AppContextProvider.getContext().getAssets().open("AccountSdk_MobileCode_EN.json");
        }
    }

}
