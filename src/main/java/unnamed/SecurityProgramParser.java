/*
 * Reads an XML resource that lists security programs and turns each entry that fits this device
 * into an MTCamera.SecurityProgram with a launch Intent. parseSecurityPrograms walks the document
 * and hands each SecurityProgram tag to parseSecurityProgram. That method reads the tag's styled
 * attributes and checks brand and manufacturer against Build. When a package is named, it also
 * searches the installed packages for it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SecurityProgramParser {
    public Context context;

    public SecurityProgramParser(Context context) {
        // Keeps the application context, so the parser does not hold on to the caller's context.
        this.context = context.getApplicationContext();
    }

    @Nullable
    public List<MTCamera.SecurityProgram> parseSecurityPrograms(@XmlRes int xmlResId) {
        try {
            XmlResourceParser xmlPullParser = context.getResources().getXml(xmlResId);
            // The AttributeSet is a view over the parser's current position, so this one instance
            // serves every tag visited below.
            AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);

            int type;
            do {
                // Skips declarations and whitespace up to the root element; a document with no
                // element ends with a null name and returns null below.
                type = xmlPullParser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

            String nodeName = xmlPullParser.getName();

            if (!"SecurityPrograms".equals(nodeName)) {
                return null;
            }

            List<MTCamera.SecurityProgram> securityProgramList = new ArrayList<>();
            while (true) {
                type = xmlPullParser.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    // Reaching the end of the document returns the list, possibly empty; this is
                    // the loop's only normal exit.
                    return securityProgramList;
                }

                if (type == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    // Other tags are skipped, and entries that do not fit the device come back
                    // null and are left out.
                    if (tagName.equals("SecurityProgram")) {
                        MTCamera.SecurityProgram securityProgram = parseSecurityProgram(attrs);
                        if (securityProgram != null) {
                            securityProgramList.add(securityProgram);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or resource error is logged and yields null rather than a partial list.
            e.printStackTrace();
            AccountSdkLog.logError("Failed to find doubtful security guards: " + e.getMessage());
        }

        return null;
    }

    @Nullable
    public final MTCamera.SecurityProgram parseSecurityProgram(@NonNull AttributeSet attrs){
        MTCamera.SecurityProgram securityProgram = null;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkMTCameraSecurityProgram);
        String name = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_name);
        String packageName = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_packageName);
        String brand = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_brand);
        String manufacturer = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_manufacturer);
        String tagType = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_type);
        String value = typedArray.getString(R.styleable.AccountSdkMTCameraSecurityProgram_value);

        boolean brandMatching = false;
        // An empty brand matches any device. Example: brand "xyz" with Build.BRAND "XYZ" matches,
        // since case is ignored.
        brandMatching = TextUtils.isEmpty(brand) || android.os.Build.BRAND.equalsIgnoreCase(brand);
        if (!TextUtils.isEmpty(manufacturer)) {
            // A manufacturer, when given, must match as well.
            brandMatching = brandMatching && android.os.Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
        }

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();

            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                // Package names must match exactly; on a device mismatch no package can match, so
                // the result stays null.
                if (packageName.equals(packageInfo.packageName)
                    && brandMatching) {

                    if(TextUtils.isEmpty(name)) {
                        // Without a name in the XML, the installed app's label is used.
                        name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    }

                    int versionCode = packageInfo.versionCode;
                    String versionName = packageInfo.versionName;

                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
                    if (launchIntent == null) {
                        // When the matched app has no launcher entry, the Intent falls back to
                        // this app's own details settings screen, not the matched package's.
                        launchIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        launchIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    }

                    securityProgram = new MTCamera.SecurityProgram(name, launchIntent, versionCode,
                                                                   versionName, packageName, brand, manufacturer, tagType, value);
                    break;
                }
            }
        }
        else if (brandMatching){
            // With no package named, a device match alone produces an entry that opens this app's
            // details settings, with version code 0 and no version name.
            Intent launchIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            launchIntent.setData(Uri.parse("package:" + context.getPackageName()));
            securityProgram = new MTCamera.SecurityProgram(name, launchIntent, 0,
                                                           null, packageName, brand, manufacturer, tagType, value);
        }

        // Recycled on every path, including when no entry is built.
        typedArray.recycle();

        return securityProgram;
    }
}
