/*
 * Tracks which watched packages are installed and reports the ones that disappear. The watched map
 * (package to class name) comes from PreferenceStore or updateTargetMap. installedApps caches
 * which of those packages have a launcher activity, and uninstallReports holds removals that are
 * not yet reported. Uninstalls are not sent at once: recordInstallState queues them and posts a
 * delayed handler message, and a reinstall inside that window drops the package again.
 * removeAndSave takes reported packages out of both lists, persists installedApps and flushes
 * whatever is still pending, while the handler passed in receives every message this class posts.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用安装、卸载状态监听类
 *
 */
public class AppInstallMonitor {
    /** 该应用安装过的应用列表 */
    public List<String> installedApps;

    /**
     * Maps each watched package name to a class name; it is loaded lazily from PreferenceStore
     * when null and replaced wholesale by updateTargetMap.
     */
    public Map<String, String> packageNames;

    public Handler handler;

    public AppInstallMonitor(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uploads a snapshot copy of the pending uninstalls, so later edits to uninstallReports do not
     * change the list being reported; packageNames is loaded first because uploadUninstalled looks
     * up each package in it.
     */
    public void flushUninstallReports() {
        if (null != uninstallReports && uninstallReports.size() > 0) {
            if (packageNames == null) {
                packageNames = loadPackageNames();
            }
            List<String> allReport = new LinkedList<>();
            allReport.addAll(uninstallReports);
            uploadUninstalled(allReport);
        }
    }

    public final Map<String, String> loadPackageNames() {
        // Reads the stored map only while the field is null; later calls return the cached field
        // even if the store changes afterwards.
        if (packageNames == null) {
            //noinspection unchecked
            packageNames = PreferenceStore.getInstance().getTargetMap();
        }
        return packageNames;
    }

    /**
     * 将应用监听的应用包名发送到handler
     *
     * @param map 应用监听的应用包名
     */
    public void sendMonitorMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            PushLog.getLogger().info("notifyApkMonitor return.map is empty");
            return;
        }
        Message msg = Message.obtain();
        // Message code 13 carries the whole watched map as its obj; an empty or null map posts
        // nothing and only logs.
        msg.what = 13;
        msg.obj = map;
        handler.sendMessage(msg);
    }

    public final List<String> findLaunchablePackages(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        List<String> launchables = new LinkedList<>();
        for (String pkg : map.keySet()) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkg);

            // A package counts as launchable only when a MAIN/LAUNCHER intent restricted to it
            // resolves through DeviceInfoUtils, so installed packages without a launcher entry are
            // left out.
            if (DeviceInfoUtils.resolveActivityInfo(MeituPush.getContext(), intent) != null && !launchables.contains(pkg)) {
                launchables.add(pkg);
            }
        }
        return launchables;
    }

    /**
     * 更新apk list
     *
     * @param map 需要监听的应用包名map
     */
    public void updateTargetMap(Map<String, String> map) {
        PushLog.getLogger().info("appMonitor...");
        packageNames = map;

        // 1.保存到preferenceStore
        PreferenceStore.getInstance().saveTargetMap(packageNames);
        // 2.获取可启动的已安装应用
        if (null == installedApps) {
            // installedApps is computed only on the first call; later map updates keep the list
            // built from the earlier map.
            installedApps = findLaunchablePackages(packageNames);
            if (null == installedApps) {
                installedApps = new LinkedList<>();
            }
        }
        // 3.取出已保存的安装列表
        List<String> uploadApps = PreferenceStore.getInstance().getInstalledApps();
        // Packages saved as installed earlier but not launchable now are the ones to report as
        // uninstalled, e.g. saved [a, b] and launchable [b] gives [a].
        List<String> needReportUninstalls = diffPackages(installedApps, uploadApps);
        // 4.上报需要确认卸载的列表
        uploadUninstalled(needReportUninstalls);
    }

    /**
     * 找出pkg2中不在pkg1里的包名
     *
     * @param pkg1 已知的包名列表
     * @param pkg2 待比较的包名列表
     * @return pkg2中不在pkg1里的包名链表，pkg2为null时返回null
     */
    public final synchronized List<String> diffPackages(List<String> pkg1, List<String> pkg2) {
        if (pkg2 == null) {
            return null;
        }
        List<String> result = new LinkedList<>();
        for (String pkg : pkg2) {
            // pkg1 must be non-null whenever pkg2 is; duplicates in pkg2 are reported once, so
            // pkg1 [a] and pkg2 [b, a, b] yields [b].
            if (!pkg1.contains(pkg) && !result.contains(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    /**
     * 通知某应用包的安装状态更新了
     */
    public void notifyInstallChange(boolean install, String pkgs) {
        if (TextUtils.isEmpty(pkgs)) {
            return;
        }
        PushLog.getLogger().debug("notify " + pkgs + " " + (install ? "install" : "uninstall"));
        Message msg = Message.obtain();
        msg.what = 14;
        // Message code 14 carries the package string in obj and the direction in arg1, 1 for
        // install and 0 for uninstall.
        msg.arg1 = install ? 1 : 0;
        msg.obj = pkgs;
        handler.sendMessage(msg);
    }

    public synchronized void uploadUninstalled(List<String> packages) {
        // An empty report still persists installedApps through removeAndSave, which keeps the
        // stored install list in step with the cache.
        if (packages == null || packages.size() == 0) {
            removeAndSave(null);
            PushLog.getLogger().info("upload uninstall apps return. size=0");
            return;
        }
        PushLog.getLogger().info("upload uninstall app:" + packages.toString());
        List<String> classList = new LinkedList<>();
        String className = null;
        for (String pkg : packages) {
            className = packageNames.get(pkg);
            // Class names are collected once each: two packages mapping to the same class give one
            // entry, and packages with a missing or empty class name add none.
            if (!TextUtils.isEmpty(className) && !classList.contains(className)) {
                classList.add(className);
            }
        }
        PushRequests.reportUninstall(MeituPush.getContext(), packages, classList);
    }

    // ------待上传的安装状态列表相关---------

    /**
     * 待上传卸载列表
     */
    public List<String> uninstallReports;

    /**
     * 更新安装列表
     *
     * @param isInstall true为安装、false为卸载
     * @param pkg
     */
    public synchronized void recordInstallState(boolean isInstall, String pkg) {
        // isTarget leaves packageNames non-empty whenever it returns true, so
        // findLaunchablePackages below returns a list rather than null.
        if (!isTarget(pkg)) {
            return;
        }
        if (null == packageNames) {
            packageNames = loadPackageNames();
        }

        if (null == installedApps) {
            installedApps = findLaunchablePackages(packageNames);
        }

        if (isInstall) {
            boolean dirty = false;
            // 如果记录安装列表未包含，就加入到安装列表中
            if (!installedApps.contains(pkg)) {
                installedApps.add(pkg);
                dirty = true;
                PushLog.getLogger().info(pkg + " added 2 listInstall");
            }

            // 从待上报卸载列表中删除
            if (uninstallReports != null) {
                // A reinstall cancels its own pending report; when nothing is left pending, the
                // delayed message 15 is dropped as well.
                uninstallReports.remove(pkg);
                if (uninstallReports.isEmpty()) {
                    handler.removeMessages(15);
                    PushLog.getLogger().info("remove MSG_REPORT_UNINSTALL");
                }
            }

            if (dirty) {
                // Storage is written only when the installed list really changed.
                removeAndSave(null);
            }
        } else {
            //添加到待上报
            if (uninstallReports == null) {
                uninstallReports = new LinkedList<>();
            }
            if (!uninstallReports.contains(pkg)) {
                PushLog.getLogger().info(pkg + " added 2 listUninstallReport");
                uninstallReports.add(pkg);
                // 将卸载事件延后CACHE_TIME再上报
                PushLog.getLogger().info("send MSG_REPORT_UNINSTALL after 30s");
                // Each new uninstall cancels the earlier delayed message and posts a fresh one
                // holding a copy of the whole pending list, so removals within 30000 ms of each
                // other go out as one report, 30 s after the last.
                handler.removeMessages(15);
                Message msg = Message.obtain();
                msg.what = 15;

                List<String> allReport = new LinkedList<>();
                allReport.addAll(uninstallReports);
                msg.obj = allReport;
                final int CACHE_TIME = 30*1000;
                handler.sendMessageDelayed(msg, CACHE_TIME);
            }
        }
    }

    /**
     * 将上报成功的移出待上报列表
     *
     * @param tempAllSuc 上报成功报的包名表
     */
    public synchronized void removeAndSave(List<String> tempAllSuc) {
        // Packages confirmed as reported leave both lists, so they are neither reported again nor
        // counted as installed.
        if (tempAllSuc != null) {
            for (String pkg : tempAllSuc) {
                if (installedApps != null) {
                    installedApps.remove(pkg);
                }
                if (uninstallReports != null) {
                    uninstallReports.remove(pkg);
                }
            }
        }
        if (installedApps == null) {
            installedApps = new LinkedList<>();
        }
        PushLog.getLogger().info("saveInstallApps :" + installedApps.toString());

        PreferenceStore.getInstance().saveInstalledApps(installedApps);

        // Anything still pending after the removal is uploaded right away.
        flushUninstallReports();
    }

    /**
     * 是否是监听包名的列表
     */
    public final boolean isTarget(String pkg) {
        if (packageNames == null) {
            packageNames = loadPackageNames();
        }

        // With no watched packages nothing is a target, so every install change is ignored.
        if (packageNames == null || packageNames.isEmpty()) {
            PushLog.getLogger().info("isTarget=false, return. mapPkg is empty, " + pkg);
            return false;
        }

        if (packageNames.containsKey(pkg)) {
            return true;
        }
        return false;
    }
}
