/*
 * Base for the analytics entry point. The constructor registers the object in a process-wide
 * holder, then builds an AnalyticsManager from the setup parameters plus an optional XML override
 * file. It then hooks the manager into activity lifecycle callbacks and the default uncaught
 * exception handler. Subclasses supply the process check and the configure and attachCore hooks,
 * which run in that order around building the core. Afterwards getInstance returns the registered
 * object, and the setters and trackers forward to the core's attribute storage or upload strategy.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.renvozo.library.analytics.sdk.db.EventContentProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public abstract class TeemoBase
  implements AnalyticsApi, AnalyticsManager.InitCallback
{
  /**
   * Set by the constructor, or taken lazily from EventContentProvider by getInstance; volatile so
   * a holder written on one thread is seen on others.
   */
  public static volatile InstanceHolder instance;
  public final AnalyticsManager core;

  public TeemoBase(Setup.SetupParams paramSetupParams)
  {
    // The check runs before any state changes, so a rejected second construction leaves the
    // existing holder and its instance untouched.
    if ((instance != null) && (instance.getTeemo() != null))
      throw new UnsupportedOperationException("Teemo should be initialized for once only.");
    // The holder from the params replaces any earlier one and points back at this object before
    // the core is built.
    instance = paramSetupParams.sdkHolder;
    instance.setTeemo(this);
    Logger.configure(paramSetupParams.logLevel.value, paramSetupParams.fileLogLevel.value);
    // Null when there is no external storage directory or no AnalyticsConfig.xml, or when parsing
    // fails; the result goes to the builder either way.
    Map<String, String> localMap = loadConfig(paramSetupParams);
    AnalyticsManager.AnalyticsManagerBuilder localAnalyticsCoreBuilder = new AnalyticsManager.AnalyticsManagerBuilder(paramSetupParams.application, paramSetupParams.sdkHolder);
    localAnalyticsCoreBuilder.setExtraParams(localMap);
    localAnalyticsCoreBuilder.setPrivacyControls(paramSetupParams.privacyControls);
    localAnalyticsCoreBuilder.setInitCallback(this);
    localAnalyticsCoreBuilder.setSessionTracker(GidHelper.getProvider());
    localAnalyticsCoreBuilder.setLocationProvider(getProcessor(paramSetupParams.pluginContext));
    localAnalyticsCoreBuilder.setSensitiveDataControls(paramSetupParams.sensitiveDataControls);
    localAnalyticsCoreBuilder.setCloudControlEnabled(paramSetupParams.networkEnabled);
    localAnalyticsCoreBuilder.setModuleProvider(new EventCollector());
    localAnalyticsCoreBuilder.setUploadStrategy(new UploadPlugin2());
    localAnalyticsCoreBuilder.setPrimarySink(paramSetupParams.primarySink);
    localAnalyticsCoreBuilder.setDeviceProvider(paramSetupParams.deviceProvider);
    localAnalyticsCoreBuilder.setActivityFilter(paramSetupParams.activityFilter);
    // The subclass hook runs after every base setter and just before build, so its changes are the
    // last applied to the builder.
    configure(localAnalyticsCoreBuilder);
    this.core = localAnalyticsCoreBuilder.build();
    attachCore(this.core);
    // The initial config event is delivered only in the main process, and only after the core
    // exists.
    if ((paramSetupParams.configEvent != null) && (isMainProcess()))
      onConfigChanged(paramSetupParams.configEvent);
    paramSetupParams.application.registerActivityLifecycleCallbacks(this.core.getLifecycleCallbacks());
    // Sets the default handler for the whole process; threads with their own handler keep it.
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
  }

  public static AnalyticsApi getInstance()
  {
    if (instance == null)
    {
      // Fallback when the constructor has not set the holder: reuse the one held by
      // EventContentProvider, if that exists.
      if (EventContentProvider.instance != null)
        instance = EventContentProvider.instance.holder;
    }
    if ((instance == null) || (instance.getTeemo() == null))
      throw new UnsupportedOperationException("Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!");
    return instance.getTeemo();
  }

  public ResultCallback2 getProcessor(@Nullable DataCollector paramPluginContext)
  {
    return null;
  }

  @Override
  public String getDeviceId()
  {
    // The subclass's process flag is passed along while the GID info is fetched and refreshed, and
    // its id is returned.
    return this.core.getPageTracker().getGidInfoAndRefresh(this.core, isMainProcess()).getId();
  }

  public abstract boolean isMainProcess();

  public abstract void configure(AnalyticsManager.AnalyticsManagerBuilder paramAnalyticsCoreBuilder);

  public abstract void attachCore(AnalyticsManager paramAnalyticsCore);

  @Override
  public void onCoreReady(AnalyticsManager paramAnalyticsCore)
  {
  }

  public void onConfigChanged(Encryptor paramConfigEvent)
  {
  }

  @Override
  public void setChannel(String paramString)
  {
    EventUtils.putAttribute(this.core.getAppContext(), "channel", paramString);
  }

  @Override
  public void setUid(String paramString)
  {
    EventUtils.putAttribute(this.core.getAppContext(), "uid", paramString);
  }

  @Override
  public void trackCustomEvent(String paramString, AnalyticsEvent.EventProperty... paramArrayOfEventProperty)
  {
    StatsReporter localEventTracker = this.core.getUploadStrategy();
    // Events are dropped silently when the core has no upload strategy.
    if (localEventTracker == null)
      return;
    // Uses reportOnce, whereas trackEvent uses report.
    localEventTracker.reportOnce(paramString, paramArrayOfEventProperty);
  }

  @Override
  public void setLocation(double paramDouble1, double paramDouble2)
  {
    String str = LocationFormatter.format(paramDouble1, paramDouble2);
    EventUtils.putAttribute(this.core.getAppContext(), "location", str);
  }

  public void setUserAttributes(HashMap<String, String> paramHashMap)
  {
    ContentValues localContentValues = new ContentValues();
    for (Map.Entry<String, String> localEntry : paramHashMap.entrySet())
    {
      String key = localEntry.getKey();
      String str = localEntry.getValue();
      // Null values are stored as empty strings and entries with null or empty keys are skipped;
      // for example {"a": null, "": "x"} writes only a="".
      if (str == null)
        str = "";
      if (!TextUtils.isEmpty(key))
        localContentValues.put(key, str);
    }
    EventUtils.putAttributes(this.core.getAppContext(), localContentValues);
  }

  @Override
  public void setEnabled(boolean paramBoolean)
  {
    this.core.setAllPrivacyControls(paramBoolean);
  }

  @Override
  public void trackEvent(String paramString, AnalyticsEvent.EventProperty... paramArrayOfEventProperty)
  {
    StatsReporter localEventTracker = this.core.getUploadStrategy();
    if (localEventTracker == null)
      return;
    localEventTracker.report(paramString, paramArrayOfEventProperty);
  }

  public static Map<String, String> loadConfig(Setup.SetupParams paramSetupParams)
  {
    // The override file is AnalyticsConfig.xml in the external storage directory.
    String str = TeemoConfig.StorageUtils.getExternalStorageDir();
    if (str == null)
      return null;
    String path = str + File.separator + "AnalyticsConfig.xml";
    File localFile = new File(path);
    if (!localFile.exists())
      return null;
    // Finding the file turns test mode on even if parsing later fails.
    TeemoConfig.testMode = true;
    BufferedInputStream localInputStream = null;
    try
    {
      localInputStream = new BufferedInputStream(new FileInputStream(localFile));
      XmlPullParser localXmlPullParser = Xml.newPullParser();
      localXmlPullParser.setInput(localInputStream, "UTF-8");
      Map<String, String> localMap = new HashMap<>(16);
      // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG.
      for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser.next())
      {
        // For each start tag with attributes, the first attribute's value is the key and the
        // element's text the value; <item name="k">v</item> gives k→v. A repeated key overwrites
        // the earlier one, and an element with child tags makes nextText throw.
        if ((i == 2) && (localXmlPullParser.getAttributeCount() > 0))
          localMap.put(localXmlPullParser.getAttributeValue(0), localXmlPullParser.nextText());
      }
      return localMap;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any I/O or parse error discards the partial map and returns null.
      return null;
    }
    finally
    {
      // Runs on every path after the stream was attempted, including the normal return.
      IoUtils.closeQuietly(localInputStream);
    }
  }
}
