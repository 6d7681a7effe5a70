/*
 * Handles Android runtime permissions in one singleton: it opens a manufacturer-specific settings
 * screen, checks notification and storage access, and requests location, camera and phone-state
 * permissions from a suspending caller. A request stores a CompletableDeferred in pendingCallbacks
 * under its key and suspends until onRequestPermissionsResult maps request code 101, 102 or 103
 * back to that key and completes it. While another key's deferred is still active, a new key is
 * put in pendingRequests instead of being sent. After each result, one queued key is sent again
 * through HiLightApplication.mainActivity. The host activity has to forward its permission results
 * to onRequestPermissionsResult, or awaiting callers stay suspended.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renvozo.hilight.context.HiLightApplication
import com.renvozo.hilight.manager.GPSManager
import com.renvozo.hilight.utils.HiLog
import kotlinx.coroutines.CompletableDeferred
import java.util.LinkedList

/**
 * 权限检查器
 */
object PermissionManager {
    /**
     * Default set asked for under request code 101. checkGrantResult counts any granted entry of
     * this set as success.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Default set for request code 102. requestCameraPermission sends only the entries not yet
     * granted, and getCameraPermissions exposes this same array.
     */
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Default set for request code 103.
     */
    private val phoneStatePermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Holds one deferred per permission key, completed by onRequestPermissionsResult. A new
     * request replaces the entry, and nothing removes one, so finished deferreds stay in the map
     * with isActive false.
     */
    private val pendingCallbacks = HashMap<String, CompletableDeferred<Boolean>>()
    /**
     * FIFO of keys held back while another key was active. Each permission result polls one, and
     * the same key can be queued more than once.
     */
    private val pendingRequests = LinkedList<String>()

    /**
     * These keys index pendingCallbacks and select the branch in requestPermissions, which maps
     * location, camera and phone state to codes 101, 102 and 103.
     */
    val PERMISSION_KEY_LOCATION = "GPSManager"
    val PERMISSION_KEY_CAMERA = "CameraManager"
    val PERMISSION_KEY_READ_PHONE_STATE = "phone_state"


    /**
     * True only if every listed permission is granted, and true for an empty list because all()
     * holds on no elements.
     */
    fun hasAllPermissions(context: Context, vararg permission: String): Boolean =
        permission.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Every vendor-specific
     * opener below falls back to this screen when its own launch fails.
     */
    fun openAppDetailsSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Builds the URI package:<this app's package>, which selects this app's details page.
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 华为
     */
    fun openHuaweiPermissionSettings(context: Context) = openAppDetailsSettings(context)


    /**
     * Sony
     */
    fun openSonyPermissionSettings(context: Context) {
        try {
            // The app's package name is used as the intent action, and the explicit component set
            // below decides which activity is opened.
            var i = Intent(context.packageName);
            val comp = ComponentName(
                "com.sonymobile.cta",
                "com.sonymobile.cta.SomcCTAMainActivity"
            );
            i.component = comp;
            context.startActivity(i);
        } catch (ex: java.lang.Exception) {
            HiLog.error(ex)
            openAppDetailsSettings(context)
        }
    }

    /**
     * Oppo
     */
    fun openOppoPermissionSettings(context: Context) {
        try {
            val appIntent = Intent()
            appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The package is passed in the "packageName" extra for the target screen to read.
            appIntent.putExtra("packageName", context.packageName)
            appIntent.component = ComponentName(
                "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"
            )
            context.startActivity(appIntent)
        } catch (e: Exception) {
            HiLog.error(e)
            openAppDetailsSettings(context)
        }
    }

    /**
     * 小米权限页
     */
    fun openXiaomiPermissionSettings(context: Context) {
        // The first editor activity is tried, then a second class in the same security-center
        // package, and only after both fail the generic details page.
        var result = false
        try {
            val localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
            localIntent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            localIntent.putExtra("extra_pkgname", context.packageName)
            context.startActivity(localIntent)
            result = true
        } catch (localException: Exception) {
            result = false;
        }
        if (!result) {
            try {
                val localIntent2 = Intent("miui.intent.action.APP_PERM_EDITOR")
                localIntent2.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                localIntent2.putExtra("extra_pkgname", context.packageName)
                context.startActivity(localIntent2)
            } catch (e2: Exception) {
                openAppDetailsSettings(context)
            }
        }
    }

    /**
     * Meizu
     */
    fun openMeizuPermissionSettings(context: Context) {
        //魅族
        try {
            // Only ActivityNotFoundException falls back to the details page here; any other
            // exception from startActivity propagates to the caller.
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", context.packageName);
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            openAppDetailsSettings(context)
        }
    }

    /**
     * LG
     */
    fun openLgPermissionSettings(context: Context) {
        try {
            // Same pattern as the Sony opener: the package-name action plus an explicit settings
            // component, with the details page as the fallback.
            val i = Intent(context.packageName);
            val comp = ComponentName(
                "com.android.settings",
                "com.android.settings.Settings\$AccessLockSummaryActivity"
            );
            i.component = comp;
            context.startActivity(i);
        } catch (ex: java.lang.Exception) {
            HiLog.error(ex)
            ex.printStackTrace()
            openAppDetailsSettings(context)
        }
    }

    /**
     * 跳转到权限界面
     */
    fun goToPermissionPage(context: Context) {
        // The manufacturer string is matched exactly and case-sensitively, so a value such as
        // "oppo" or "Huawei" reaches the else branch and opens the generic details page.
        val manufacturer = Build.MANUFACTURER
        HiLog.debug("PermissionManager", "goto permission page , manufacturer : " + manufacturer)
        when (manufacturer) {
            "OPPO" -> PermissionManager.openOppoPermissionSettings(context)
            "Xiaomi" -> PermissionManager.openXiaomiPermissionSettings(context)
            "Meizu" -> PermissionManager.openMeizuPermissionSettings(context)
            "Sony" -> PermissionManager.openSonyPermissionSettings(context)
            "LG" -> PermissionManager.openLgPermissionSettings(context)
            "HUAWEI" -> PermissionManager.openHuaweiPermissionSettings(context)
            else -> PermissionManager.openAppDetailsSettings(context)
        }
    }

    /**
     * 是否开启通知权限
     */
    fun isNotificationEnabled(activity: Activity): Boolean {
        // Reports the app-wide notification switch as seen through NotificationManagerCompat.
        return NotificationManagerCompat.from(activity.applicationContext).areNotificationsEnabled()
    }

    fun openNotificationSettings(activity: Activity) {
        var intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // On the Meitu T9 product, the when below always takes the else branch, whatever the SDK
        // level.
        val isT9Device = Build.MANUFACTURER.equals("meitu", ignoreCase = true)
                && Build.PRODUCT.equals("t9", ignoreCase = true)
        when {
            // Above API 25 the official action with EXTRA_APP_PACKAGE is used. API 21 to 25 use
            // the same action string with app_package and app_uid extras. Older devices and the T9
            // get the app details page.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && !isT9Device -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isT9Device -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
            }
            else ->
            {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + activity.packageName)
            }
        }
        // Launch failures are only printed, and the method returns normally.
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 检查权限
     */
    suspend fun requestCameraPermission(
        activity: Activity
    ): Boolean {
        // Below API 23 runtime permissions do not apply, so the method falls through to log
        // success and return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = cameraPermissions
            val permissionsNeedRequest = ArrayList<String>()
            // map is used only for its side effect of collecting each denied entry. For example,
            // with CAMERA granted and the other two denied, only those two are requested.
            permissions.map {
                if (PackageManager.PERMISSION_DENIED
                    == ContextCompat.checkSelfPermission(activity, it)
                ) {
                    permissionsNeedRequest.add(it)
                }
            }

            if (permissionsNeedRequest.isNotEmpty()) {
                HiLog.debug(
                    "PermissionManager",
                    "require camera permission"
                )
                // If a camera request is already in flight, this call returns that request's
                // eventual result instead of asking again.
                pendingCallbacks[PERMISSION_KEY_CAMERA]?.takeIf { it.isActive }?.let { return it.await() }
                // If another key is active this only queues the key, but the deferred below is
                // still stored and waits for the later result.
                requestPermissions(activity, PERMISSION_KEY_CAMERA, permissionsNeedRequest.toTypedArray())

                val deferred = CompletableDeferred<Boolean>()
                // A second call for the same key while this deferred is active awaits it
                // instead of requesting again.
                pendingCallbacks[PERMISSION_KEY_CAMERA] = deferred
                // Suspends until a result with code 102 completes this deferred.
                return deferred.await()
            }
        }

        HiLog.debug("PermissionManager", "has grant camera permission")
        return true
    }

    /**
     * 检查权限
     */
    suspend fun requestLocationPermission(
        activity: Activity
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both fine and coarse location must already be granted. Otherwise the whole default
            // location set is requested, because no array is passed to requestPermissions.
            val isCurrentGranted = hasAllPermissions(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )


            if (!isCurrentGranted) {
                HiLog.debug(
                    "PermissionManager",
                    "require location permission"
                )
                // Joins a location request already in flight rather than sending a second one.
                pendingCallbacks[PERMISSION_KEY_LOCATION]?.takeIf { it.isActive }?.let { return it.await() }
                requestPermissions(activity, PERMISSION_KEY_LOCATION)
                val deferred = CompletableDeferred<Boolean>()
                pendingCallbacks[PERMISSION_KEY_LOCATION] = deferred
                return deferred.await()
            }
        }

        HiLog.debug("PermissionManager", "has grant location permission")
        // GPS is started here only on the already-granted path. After a fresh grant,
        // onRequestPermissionsResult starts it instead.
        GPSManager.instance.startLocation()
        return true
    }


    /**
     * 检查权限
     */
    suspend fun requestPhoneStatePermission(
        activity: Activity
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same flow as location: any missing READ_PHONE_STATE triggers a request with the
            // default set under code 103.
            val isCurrentGranted = hasAllPermissions(
                activity,
                Manifest.permission.READ_PHONE_STATE
            )


            if (!isCurrentGranted) {
                HiLog.debug(
                    "PermissionManager",
                    "require phone state permission"
                )
                pendingCallbacks[PERMISSION_KEY_READ_PHONE_STATE]?.takeIf { it.isActive }?.let { return it.await() }
                requestPermissions(activity, PERMISSION_KEY_READ_PHONE_STATE)
                val deferred = CompletableDeferred<Boolean>()
                pendingCallbacks[PERMISSION_KEY_READ_PHONE_STATE] = deferred
                return deferred.await()
            }
        }

        HiLog.debug("PermissionManager", "has grant phone state permission")
        return true
    }

    /**
     * 检查是否有外部读权限
     */
    fun checkExternalReadPermission(activity: Activity): Boolean {
        // Only checks and never requests. It logs a warning and returns false when access is
        // missing, and returns true below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isCurrentGranted = hasAllPermissions(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )


            if (!isCurrentGranted) {
                HiLog.warn(
                    "PermissionManager",
                    "do not have external read permission."
                )
            } else {
                return true
            }
            return false
        }

        return true
    }

    /**
     * 检查是否有外部写权限
     */
    fun checkExternalWritePermission(activity: Activity): Boolean {
        // Same check-only pattern as the read variant, for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isCurrentGranted = hasAllPermissions(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            if (!isCurrentGranted) {
                HiLog.warn(
                    "PermissionManager",
                    "do not have external write permission."
                )
            } else {
                return true
            }
            return false
        }
        return true
    }

    /**
     * 检查权限后的回调处理
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Computed before the key is chosen. An unrecognised code yields false and leaves key
        // null.
        val isSuccess = checkGrantResult(requestCode, permissions, grantResults);
        var key: String? = null

        // These codes must match the ones sent by requestPermissions.
        when (requestCode) {
            // 位置权限请求码
            101 -> {
                key = PERMISSION_KEY_LOCATION

                HiLog.debug(
                    "PermissionManager",
                    "grant location permission : ${isSuccess}"
                )
                if (isSuccess) {
                    // Location is started only on success; a denial just completes the waiting
                    // caller with false.
                    GPSManager.instance.startLocation()
                }
            }
            // 相机权限请求码
            102 -> {
                key = PERMISSION_KEY_CAMERA

                HiLog.debug(
                    "PermissionManager",
                    "grant camera permission : ${isSuccess}"
                )
            }
            // 电话状态权限请求码
            103 -> {
                key = PERMISSION_KEY_READ_PHONE_STATE

                HiLog.debug(
                    "PermissionManager",
                    "grant phone state permission : ${isSuccess}"
                )
            }
        }
        // A null key, or a key with no stored deferred, completes nothing. Completing an already
        // completed deferred has no effect.
        pendingCallbacks[key]?.complete(isSuccess)
        // 执行需要等待权限结果的后续请求
        val request = pendingRequests.poll()
        // Only one queued key is re-sent per result, so the queue drains one result at a time. If
        // mainActivity is null the method returns and the polled key is not re-added.
        if (null != request && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The re-sent request passes no array, so it asks for the key's full default set. For
            // example, a camera key queued after computing a two-permission subset is re-asked for
            // all three.
            requestPermissions(HiLightApplication.mainActivity ?: return, request)
        }

    }

    /**
     * 检查是否有其他权限请求正在进行
     */
    fun hasPendingRequest(key: String): Boolean {
        // True only when this key has no active deferred and some other key's deferred is active.
        // For example, with location pending, a camera call returns true and is queued, while a
        // second location call returns false.
        return pendingCallbacks[key]?.isActive != true && pendingCallbacks.map {
            if (key != it.key) {
                return@map it.value.isActive == true
            }
            return@map false
        }.any { it }
    }

    /**
     * Activity.requestPermissions exists only from API 23; each caller guards for this with an SDK
     * check.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    fun requestPermissions(activity: Activity, key: String, permission: Array<out String>? = null) {
        // A queued key sends nothing now; its caller's deferred is completed only when that key is
        // later re-sent and answered.
        if (hasPendingRequest(key)) {
            HiLog.debug("PermissionManager", "another permission is requesting now, target add to the queue wait invoke.")
            pendingRequests.add(key)
            return;
        }

        // An unknown key matches no branch, so nothing is requested.
        when(key) {
            PERMISSION_KEY_LOCATION -> {
                activity.requestPermissions(permission ?: locationPermissions, 101)
            }
            PERMISSION_KEY_CAMERA -> {
                activity.requestPermissions(permission ?: cameraPermissions, 102)
            }
            PERMISSION_KEY_READ_PHONE_STATE -> {
                activity.requestPermissions(permission ?: phoneStatePermissions, 103)
            }
        }
    }

    /**
     * 检查权限结果是否通过
     * @param requestCode > 请求码
     * @param permissions > 权限列表
     * @param grantResults > 结果列表
     * @return 是否通过
     */
    fun checkGrantResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // grantResults is read at the same index as permissions. For codes 103 and 101, one
        // granted listed permission is enough, e.g. [COARSE, FINE] with [GRANTED, DENIED] gives
        // true. An empty result gives false. For 102, [CAMERA, RECORD_AUDIO] with [GRANTED,
        // DENIED] gives false, and permissions outside the camera set are ignored.
        return when (requestCode) {
            103 -> permissions.foldIndexed(false) { index, result, key ->
                return@foldIndexed (phoneStatePermissions.contains(key) && grantResults[index] == PackageManager.PERMISSION_GRANTED) || result
            }
            101 -> permissions.foldIndexed(false) { index, result, key ->
                return@foldIndexed (locationPermissions.contains(key) && grantResults[index] == PackageManager.PERMISSION_GRANTED) || result
            }

            // Camera passes unless a listed permission is denied; an empty result array yields
            // false.
            102 -> permissions.isNotEmpty() && permissions.foldIndexed(true) { index, result, key ->
                return@foldIndexed !(cameraPermissions.contains(key) && grantResults[index] == PackageManager.PERMISSION_DENIED) && result
            }
            else -> false
        }
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes what later camera
     * requests use.
     */
    fun getCameraPermissions(): Array<String> {
        return cameraPermissions
    }

}
