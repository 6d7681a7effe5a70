/*
 * Holds the message database's file name and size limit as mutable static settings.
 */
package unnamed;

public class MessageDbConfig {

    public static String dbFileName = "MessageInfo.db";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public static long maxFileSize = 50 * 1024 * 1024;
}
