package unnamed;

public class RemoteConfigValues {
    /**
     * 从 RemoteConfig 获取上报频率配置
     * 读 scene 对应配置中的 Common_BusinessReportFrequency 字段
     * 返回配置值 or 默认 100%
     */
    public static int getBusinessReportFrequency(String scene) {
        // 没context参数，不访问远端配置，返回默认值100%
        if (SdkContext.getContext() == null) {
            return 100;
        } else {
            ConfigFactory factory = ConfigFactory.getInstance(SdkContext.getContext(), scene);
            int val = factory.getInt("Common_BusinessReportFrequency");
            // 0 is treated as unset, so a configured 0 also yields 100.
            return val == 0 ? 100 : val;
        }
    }

    /**
     * 从 RemoteConfig 获取Http重试次数配置
     * 读 Common_HttpRetryCount 字段
     * 返回配置值 or 默认 2次
     */
    public static int getHttpRetryCount() {
        ConfigFactory factory = ConfigFactory.getInstance(SdkContext.getContext(), null);
        int val = factory.getInt("Common_HttpRetryCount");
        // Same rule: 0 means unset and yields 2. The context is not null-checked here, and no
        // scene is passed.
        return val == 0 ? 2 : val;
    }
}
