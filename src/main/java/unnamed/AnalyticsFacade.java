/*
 * Configures the SDK once and then forwards calls to a shared manager. A Builder gathers log
 * levels, cache, privacy flags and other options. build() checks them and goes through setup to
 * initialize, which picks a setup plugin by process and starts the storage with it. The
 * session-id, text, event, location and enable methods each pass their arguments straight to the
 * manager returned by getManager(), with no checks of their own.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.SensitiveData;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;

public class AnalyticsFacade
{

    /**
     * Performs no checks itself; build() validates before calling it.
     */
    public static void setup(Builder builder)
    {
        initialize(builder);
    }

    /**
     * Looked up on every call rather than cached, so each forwarding method reaches whatever
     * manager TeemoBase holds at that moment.
     */
    public static SdkManager getManager()
    {
        return TeemoBase.getManager();
    }

    /**
     * Gets the Id of the current session.
     */
    @Nullable
    public static String getCurrentSessionId()
    {
        return getManager().getCurrentSessionId();
    }

    public static void logText(String event)
    {
        getManager().logText(event);
    }

    /**
     * Sets up the SDK, picking the setup by whether this is the main process.
     */
    public static void initialize(Builder builder)
    {
        long start = System.currentTimeMillis();

        // Main-process setups get MainSetupPlugin; any other process gets SdkCoreDefault.
        boolean isMainProcess = AppSignUtils.isMainProcess(builder.application);

        // The default is stored on the builder itself, so the builder keeps it after setup.
        if(builder.storage == null) builder.storage = new CacheFactory.Default();
        TeemoBase plugin;
        if (isMainProcess)
            plugin = new MainSetupPlugin(builder);
        else
            plugin = new SdkCoreDefault(builder);
        // The chosen plugin is handed to the storage here, and the elapsed time logged below
        // includes however long start takes.
        builder.storage.start(plugin);

        // Logs milliseconds since the start of initialize; e.g. a start at 1000 and a finish at
        // 1042 gives 42ms.
        Logger4.log("Teemo", "TimeElapsed(%s):%sms", "Teemo.setup", System.currentTimeMillis() - start);
    }

    public static Builder newBuilder(Application application)
    {
        return new Builder(application);
    }

    public static void setLocation(double latitude, double longitude)
    {
        getManager().setLocation(latitude, longitude);
    }

    public static void setEnabled(boolean enabled)
    {
        getManager().setEnabled(enabled);
    }



    public static void recordEvent(String event)
    {
        getManager().recordEvent(event);
    }







    public static class Builder
    {
        public final Application application;

        /**
         * The log level of console output.
         */
        public PriorityLevel consoleLevel = PriorityLevel.HIGH;
        /**
         * The log level to save the log to file.
         */
        public PriorityLevel fileLevel = PriorityLevel.MEDIUM;

        public boolean enableDebug = true;

        public DataCollector collector;

        public ResultListener uploader;

        /**
         * setCacheSize overwrites this with whatever it is passed, without a range check.
         */
        public int cacheSize = 273;

        public CacheFactory storage = null;



        /**
         * Whether teemo is enabled or not. The default is true.
         */
        public boolean enabled = true;

        public Encryptor encryptor = null;



        public HashMap<String,String> extraParams = null;


        /**
         * One flag per PrivacyControl constant, indexed by ordinal; the constructor seeds them
         * with the defaults.
         */
        public boolean[] privacyControls = new boolean[PrivacyControl.values().length];
        public int[] sensitiveData = new int[SensitiveData.values().length];

        public Builder(Application application){
            this.application = application;
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }

        public Builder setConsoleLevel(PriorityLevel level)
        {
            consoleLevel = level;
            return this;
        }

        public Builder setFileLevel(PriorityLevel level)
        {
            this.fileLevel = level;
            return this;
        }

        public Builder setCollector(@Nullable DataCollector collector)
        {
            this.collector = collector;
            return this;
        }

        public Builder setEnableDebug(boolean enable)
        {
            this.enableDebug = enable;
            return this;
        }

        public Builder setEnabled(boolean enable)
        {
            this.enabled = enable;
            return this;
        }

        /**
         * Throws InvalidParameterException when application or either log level is null, so no
         * setup runs with those missing; calling initialize directly skips these checks.
         */
        public void build()
        {
            if(application == null) throw new InvalidParameterException("mApplication isn't null.");
            if(consoleLevel == null || fileLevel == null) throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
            setup(this);
        }

        public Builder setCacheSize(int bytes)
        {
            this.cacheSize = bytes;
            return this;
        }

        /**
         * Turns on every flag, including those the defaults leave off; chain disablePrivacyControl
         * afterwards to switch single ones back off.
         */
        public Builder enableAllPrivacyControls(){
            Arrays.fill(privacyControls,true);
            return this;
        }

        public Builder disablePrivacyControl(PrivacyControl control){
            // Only the flag at this control's ordinal changes; the others keep their current
            // values.
            privacyControls[control.ordinal()] = false;
            return this;
        }
    }

    /**
     * Goes to the manager's logText with parameters, unlike recordEventWithParams, which uses
     * recordEvent.
     */
    public static void recordEventInternal(String name, AnalyticsEvent.EventParam... eventParams) {
        getManager().logText(name, eventParams);
    }

    public static void recordEventWithParams(String eventId, AnalyticsEvent.EventParam... params)
    {
        getManager().recordEvent(eventId, params);
    }

    /**
     * Records a timed event.
     *
     * @param type       event type
     * @param event      event code
     * @param desc       description
     * @param timeMs     time
     * @param constant   numeric constant of the event
     * @param eventParam event parameters
     */
    public static void recordTimedEvent(int type,
                                        int event,
                                        String desc,
                                        long timeMs,
                                        int constant,
                                        AnalyticsEvent.EventParam... eventParam)
    {
        // All arguments travel to the manager as one TimedEventRequest.
        TimedEventRequest recorder = new TimedEventRequest(type, event, desc,
                timeMs, constant, eventParam);
        getManager().recordTimedEvent(recorder);
    }
}
