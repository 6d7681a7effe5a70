/*
 * Reports CPU and device details as display strings and returns a fixed fallback text whenever
 * data can't be read. The file-based methods read sysfs or /proc only after GidGuard.hasPermission
 * reports the storage permission. They read the first lines through a BufferedReader that the
 * finally block passes to IoUtils.closeQuietly. Any exception is printed and swallowed, so callers
 * get a string rather than a throw. Frequencies are scaled to GHz and formatted through the shared
 * FREQ_FORMAT.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Arrays;

public final class CpuInfo {
    /**
     * Keeps exactly one decimal and appends the literal unit, so 2.0f formats as 2.0GHz.
     */
    public static final DecimalFormat FREQ_FORMAT = new DecimalFormat("0.0GHz");

    public static String getCpuMaxFreq(Context context) {
        // Returned unchanged when the permission is missing, the file is absent, or reading or
        // parsing throws.
        String max_cpufreq = "未知频率";
        BufferedReader reader = null;
        try {
            boolean granted = GidGuard.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                if (file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String value = reader.readLine();
                    // A null or non-numeric first line makes parseLong throw, which the catch
                    // turns into the fallback result.
                    long max_freq = Long.parseLong(value);
                    // Divides by one million as a float: a reading of 1800000 gives 1.8, shown as
                    // 1.8GHz.
                    float GHz = max_freq / 1E06F;
                    max_cpufreq = FREQ_FORMAT.format(GHz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return max_cpufreq;
    }

    public static String getCpuMinFreq(Context context) {
        String min_cpufreq = "未知频率";
        BufferedReader reader = null;
        try {
            boolean granted = GidGuard.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                if (file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    // Same scaling as getCpuMaxFreq: 300000 becomes 0.3, formatted as 0.3GHz.
                    long min_freq = Long.parseLong(reader.readLine());
                    float GHz = min_freq / 1E06F;
                    min_cpufreq = FREQ_FORMAT.format(GHz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return min_cpufreq;
    }

    public static String getDeviceModel(Context context) {
        String deviceModel = "未知型号";

        BufferedReader reader = null;
        try {
            boolean granted = GidGuard.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Without the permission the board name is used, unless Build.BOARD is null or empty,
            // which leaves the fallback text.
            if (!granted) {
                if (Build.BOARD != null && Build.BOARD.length() > 0) {
                    deviceModel = Build.BOARD;
                }
            } else {
                File file = new File("/proc/cpuinfo");
                if (file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String firstline = null, line = null, hardware = null;
                    while ((line = reader.readLine()) != null) {
                        if (firstline == null) {
                            firstline = line;
                        }

                        if (line.startsWith("Hardware")) {
                            // Splits once on a colon followed by whitespace and keeps the right
                            // side, so "Hardware : Foo" yields Foo.
                            hardware = line.split(":\\s+", 2)[1];
                        }

                        if (hardware != null && hardware.length() > 0) {
                            // Returns the first non-empty Hardware value at once, and the finally
                            // block still closes the reader.
                            return hardware;
                        }
                    }

                    // With no Hardware value, Build.BOARD takes precedence over the first line
                    // whenever it is non-empty.
                    if (Build.BOARD != null && Build.BOARD.length() > 0) {
                        deviceModel = Build.BOARD;
                    } else if (firstline != null && firstline.length() > 0) {
                        // No "Hardware" entry: fall back to the value of the first line
                        deviceModel = firstline.split(":\\s+", 2)[1];
                    }
                }
            }
        } catch (Exception e) {
            // Any read or split failure lands here and keeps whatever deviceModel already held.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return deviceModel;
    }

    public static String getCpuAbis() {
        String[] list;
        // API 21 and above report every supported ABI, while older releases have only the primary
        // and secondary ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            list = Build.SUPPORTED_ABIS;
        } else {
            list = new String[2];
            list[0] = Build.CPU_ABI;
            list[1] = Build.CPU_ABI2;
        }
        // Joins the entries as bracketed, comma-separated text, for example [arm64-v8a,
        // armeabi-v7a].
        return Arrays.toString(list);
    }

    public static String getKernelCoreCount(Context context) {
        String kernel_core_count = "未知数目";
        BufferedReader reader = null;
        try {
            boolean granted = GidGuard.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                File file = new File("/sys/devices/system/cpu/kernel_max");
                if (file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    // Parsing and adding happen before the concatenation, so a file reading 7
                    // gives 8 followed by the unit suffix.
                    String value = reader.readLine();
                    // kernel_max holds the highest core index, so the count is one more
                    kernel_core_count = Integer.parseInt(value) + 1 + "核";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return kernel_core_count;
    }
}
