/*
 * Holds the static entry to the analytics SDK. with returns a SetupParams builder whose setters
 * return the same object for chaining, and start hands it to MainSetupPlugin. Every static call
 * goes through teemo, which reads the holder in TeemoBase.instance and answers null until one is
 * set. Each forwarding method checks for null and otherwise passes its arguments to that
 * AnalyticsApi.
 */
package unnamed;

import android.app.Application;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.SensitiveData;

import java.util.Arrays;

/**
 * Entry of the analytics SDK: Setup.with(application) collects the options and start() sets the
 * SDK up in this process. The static calls forward to the started SDK and do nothing before it.
 */
public final class Setup {

    public static SetupParams with(Application application) {
        return new SetupParams(application);
    }

    public static AnalyticsApi teemo() {
        InstanceHolder holder = TeemoBase.instance;
        // Null while TeemoBase.instance is unset, so callers must expect null.
        return holder == null ? null : holder.getTeemo();
    }

    /**
     * The stored gid, null before the SDK has started. Asking in the main process also schedules
     * a request for a new gid when the stored one is missing or old.
     */
    public static String getGid() {
        AnalyticsApi teemo = teemo();
        // Forwards to getDeviceId of the started SDK.
        return teemo == null ? null : teemo.getDeviceId();
    }

    /**
     * Binds events to the signed-in account; null unbinds.
     */
    public static void setGid(String uid) {
        AnalyticsApi teemo = teemo();
        if (teemo != null) {
            teemo.setUid(uid);
        }
    }

    public static void setChannel(String channel) {
        AnalyticsApi teemo = teemo();
        if (teemo != null) {
            teemo.setChannel(channel);
        }
    }

    public static void setGPS(double longitude, double latitude) {
        AnalyticsApi teemo = teemo();
        if (teemo != null) {
            // The two values are handed on in the reverse of this method's order: latitude first,
            // then longitude.
            teemo.setLocation(latitude, longitude);
        }
    }

    /**
     * Once the user agrees to the privacy statement, every privacy control is turned on.
     */
    public static void setAgreePrivacy(boolean agree) {
        AnalyticsApi teemo = teemo();
        if (teemo != null) {
            // The flag is passed to setEnabled as given, so false is forwarded as well.
            teemo.setEnabled(agree);
        }
    }

    public static final class SetupParams {
        public final Application application;
        /**
         * Each SetupParams gets a new holder of its own, created with the builder and before
         * start.
         */
        public final InstanceHolder sdkHolder = new InstanceHolder();
        /**
         * Console and file log levels.
         */
        public PriorityLevel logLevel = PriorityLevel.HIGH;
        public PriorityLevel fileLogLevel = PriorityLevel.MEDIUM;
        public boolean networkEnabled = true;
        public int flags;
        public boolean testEnabled;
        /**
         * Told when the gid changes.
         */
        public DataCollector pluginContext;
        /**
         * Sized to the number of PrivacyControl values, so each control's ordinal indexes one
         * flag; applyPrivacy and applyAllPrivacy only ever set flags to true.
         */
        public boolean[] privacyControls = new boolean[PrivacyControl.values().length];
        /**
         * One slot per SensitiveData value, all 0 at creation; the builder has no setter for them.
         */
        public int[] sensitiveDataControls = new int[SensitiveData.values().length];
        public EventSink<EventWrapper<PageInfo>> primarySink;
        public ResultListener deviceProvider;
        public ActivityInfoResolver<android.app.Activity, PageInfo> activityFilter;
        public Encryptor configEvent;

        public SetupParams(Application application) {
            this.application = application;
            // Fills the defaults before any setter runs, so applyPrivacy adds to them rather than
            // replacing them.
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }

        public SetupParams setNetworkEnabled(boolean enabled) {
            networkEnabled = enabled;
            return this;
        }

        public SetupParams setLogLevel(PriorityLevel level) {
            // This setter changes the file level only; setConsoleLogLevel sets the console level.
            fileLogLevel = level;
            return this;
        }

        public SetupParams setConsoleLogLevel(PriorityLevel level) {
            logLevel = level;
            return this;
        }

        public SetupParams setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public SetupParams setStatisticsConfig(DataCollector collector) {
            pluginContext = collector;
            return this;
        }

        public SetupParams setTestEnabled(boolean enabled) {
            testEnabled = enabled;
            return this;
        }

        public SetupParams applyAllPrivacy() {
            Arrays.fill(privacyControls, true);
            return this;
        }

        public SetupParams applyPrivacy(PrivacyControl control) {
            privacyControls[control.ordinal()] = true;
            return this;
        }

        /**
         * Sets the SDK up in this process; a second start throws.
         */
        public void start() {
            // All setup work happens in the MainSetupPlugin constructor; the created object is not
            // kept here.
            new MainSetupPlugin(this);
        }
    }
}
