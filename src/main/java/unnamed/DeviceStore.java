/*
 * Static fields shared by the whole process and null until the host sets them; setting one again
 * replaces the earlier value.
 */
package unnamed;

/**
 * Device details the host hands to the account SDK (AccountSdk.setAccountTool).
 */
public class DeviceStore {
    public static String deviceId;
    public static String simId;
    public static String androidId;
    public static String clientModel;
    public static String clientNetwork;
    public static String clientOperator;
    public static String clientOs;
    public static String extraDeviceId;
}
