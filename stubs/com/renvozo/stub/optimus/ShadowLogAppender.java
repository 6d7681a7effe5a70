// Stand-in for the log writer JNI libraries (libopticomn, libmlog), which can't be had here. Under
// Robolectric it takes the place of LogAppender's native methods (robolectric.properties registers
// it; the class is instrumented, so its other native methods do nothing): each line is appended as
// "time level/tag: message" to <dir>/<prefix>_<yyyyMMdd>.mtlog, in plain text at every security level.
package com.renvozo.stub.optimus;

import com.renvozo.library.optimus.log.core.LogAppender;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LogAppender.class)
public class ShadowLogAppender {
    private static final String[] LEVELS = {"E", "W", "D", "V", "I"};
    private static long nextHandle = 1;
    private String dir;
    private String prefix;

    @Implementation
    protected long nativeSetup() {
        synchronized (ShadowLogAppender.class) {
            return nextHandle++;
        }
    }

    @Implementation
    protected void appenderOpen(long handle, int mode, String dir, String prefix) {
        this.dir = dir;
        this.prefix = prefix;
    }

    @Implementation
    protected void logwrite(long handle, int level, String tag, String content) {
        // Lines written before appenderOpen are dropped, not buffered.
        if (dir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".mtlog");
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        synchronized (ShadowLogAppender.class) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(time + " " + LEVELS[Math.max(0, Math.min(level, 4))] + "/" + tag + ": " + content + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
