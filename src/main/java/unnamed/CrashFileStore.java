/*
 * Keeps crash reports as files in a "crash" folder under the app's files directory, each named by
 * the crash name, a colon and a count. saveCrash writes the content once with count 1; a repeated
 * crash with the same name only renames the file to raise the count and keeps the first content.
 * Saves are serialized on the static lock, and findCrashFile creates the folder when missing, so a
 * first save can write into it. listCrashFiles and getCrashName read counts and names back from
 * the file names.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CrashFileStore {
    public static volatile CrashFileStore instance = null;
    public static final Object lock = new Object();
    public Context context;

    public CrashFileStore(Context context) {
        this.context = context;
    }

    /**
     * Double-checked under the class lock; the context of the first call is kept and later ones
     * are ignored.
     */
    public static CrashFileStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashFileStore.class) {
                if (instance == null) {
                    instance = new CrashFileStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Writes a new crash file named "crashName:1", or bumps the counter of an existing one.
     */
    public void saveCrash(String content, String crashName) {
        // A null or empty name or content stores nothing.
        if (TextUtils.isEmpty(crashName) || TextUtils.isEmpty(content)) {
            return;
        }
        synchronized (lock) {
            File crashFile = findCrashFile(crashName);
            if (crashFile != null) {
                String[] array = crashFile.getName().split(":");
                if (array.length < 2) {
                    return;
                }
                // Example: "net:2" splits into "net" and "2", so the file is renamed to "net:3".
                int count = Integer.parseInt(array[1]) + 1;
                crashFile.renameTo(new File(this.context.getFilesDir() + "/crash/" + crashName + ":" + String.valueOf(count)));
            } else {
                FileOutputStream outputStream = null;
                try {
                    // A crash seen for the first time starts at count 1.
                    outputStream = new FileOutputStream(new File(this.context.getFilesDir() + "/crash/" + crashName + ":1"));
                    outputStream.write(content.getBytes());
                    outputStream.flush();
                } catch (Exception e) {
                    AccountLogger.printException(e);
                } finally {
                    IoUtils.closeQuietly(outputStream);
                }
            }
        }
    }

    public ArrayList<File> listCrashFiles() {
        ArrayList<File> fs = new ArrayList<>();
        File crash = new File(this.context.getFilesDir() + "/crash");
        // A missing folder is created and an empty list returned.
        if (!crash.exists()) {
            crash.mkdirs();
            return fs;
        }
        File[] listFiles = crash.listFiles();
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            String[] array = listFiles[i].getName().split(":");
            // Keeps only plain files whose part after the first colon is a count of 1 or more.
            if (array.length >= 2 && Integer.parseInt(array[1]) >= 1 && listFiles[i].isFile()) {
                fs.add(listFiles[i]);
            }
        }
        return fs;
    }

    public String getCrashName(File crashFile) {
        if (crashFile == null) {
            return "";
        }
        String[] array = crashFile.getName().split(":");
        // Names that do not split into exactly two parts give ""; "net:3" gives "net".
        if (array.length != 2) {
            return "";
        }
        return array[0];
    }

    /**
     * Creating the folder when it is absent and returning null leads saveCrash to write a fresh
     * file.
     */
    public final File findCrashFile(String crashName) {
        File crash = new File(this.context.getFilesDir() + "/crash");
        if (!crash.exists()) {
            crash.mkdirs();
            return null;
        }
        File[] listFiles = crash.listFiles();
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            // Matches the name followed by ':', so "net" finds "net:2" but not "network:2"; the
            // first match in listing order wins.
            if (listFiles[i].isFile() && listFiles[i].getName().startsWith(crashName + ":")) {
                return listFiles[i];
            }
        }
        return null;
    }
}
