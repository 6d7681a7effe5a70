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
  implements AnalyticsApi, AnalyticsCore.CoreListener
{
  public static volatile SdkHolder instance;
  public final AnalyticsCore core;

  public TeemoBase(Setup.SetupParams paramSetupParams)
  {
    if ((instance != null) && (instance.getTeemo() != null))
      throw new UnsupportedOperationException("Teemo should be initialized for once only.");
    instance = paramSetupParams.sdkHolder;
    instance.setTeemo(this);
    Logger2.configure(paramSetupParams.logLevel.level, paramSetupParams.fileLogLevel.level);
    Map<String, String> localMap = loadConfig(paramSetupParams);
    AnalyticsCore.AnalyticsCoreBuilder localAnalyticsCoreBuilder = new AnalyticsCore.AnalyticsCoreBuilder(paramSetupParams.application, paramSetupParams.sdkHolder);
    localAnalyticsCoreBuilder.setExtraParams(localMap);
    localAnalyticsCoreBuilder.setPrivacyControls(paramSetupParams.privacyControls);
    localAnalyticsCoreBuilder.setInitCallback(this);
    localAnalyticsCoreBuilder.setSensitiveDataControls(GidHelper.getProvider());
    localAnalyticsCoreBuilder.setLocationProvider(getProcessor(paramSetupParams.pluginContext));
    localAnalyticsCoreBuilder.setSessionTracker(paramSetupParams.sessionTracker);
    localAnalyticsCoreBuilder.setSessionTracker(new SessionPlugin());
    localAnalyticsCoreBuilder.setSessionTracker(new LifecyclePlugin());
    localAnalyticsCoreBuilder.setModuleProvider(new StoragePlugin(paramSetupParams.storageOptions));
    localAnalyticsCoreBuilder.setPrimarySink(new CrashPlugin());
    localAnalyticsCoreBuilder.setUploadStrategy(new UploadPlugin2());
    localAnalyticsCoreBuilder.setPrimarySink(paramSetupParams.primarySink);
    localAnalyticsCoreBuilder.setDeviceProvider(paramSetupParams.deviceProvider);
    localAnalyticsCoreBuilder.setActivityFilter(paramSetupParams.activityFilter);
    configure(localAnalyticsCoreBuilder);
    this.core = localAnalyticsCoreBuilder.build();
    attachCore(this.core);
    if ((paramSetupParams.configEvent != null) && (isMainProcess()))
      onConfigChanged(paramSetupParams.configEvent);
    paramSetupParams.application.registerActivityLifecycleCallbacks(this.core.getLifecycleCallbacks());
    setEventListener(paramSetupParams.eventCallback);
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
  }

  public static AnalyticsApi getInstance()
  {
    if (instance == null)
    {
      if (EventContentProvider.h != null)
        instance = (SdkHolder) EventContentProvider.h.e;
    }
    if ((instance == null) || (instance.getTeemo() == null))
      throw new UnsupportedOperationException("Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!");
    return instance.getTeemo();
  }

  public PluginProcessor getProcessor(@Nullable PluginContext paramPluginContext)
  {
    return null;
  }

  @Override
  public String getDeviceId()
  {
    return this.core.getPageTracker().resolve(this.core, isMainProcess()).getId();
  }

  public abstract boolean isMainProcess();

  public abstract void configure(AnalyticsCore.AnalyticsCoreBuilder paramAnalyticsCoreBuilder);

  public abstract void attachCore(AnalyticsCore paramAnalyticsCore);

  @Override
  public void onCoreReady(AnalyticsCore paramAnalyticsCore)
  {
  }

  public void onConfigChanged(ConfigEvent paramConfigEvent)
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
  public void trackCustomEvent(String paramString, EventParams.EventProperty... paramArrayOfEventProperty)
  {
    EventTracker localEventTracker = this.core.getUploadStrategy();
    if (localEventTracker == null)
      return;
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
  public void setEventListener(EventCallback paramEventCallback)
  {
    EventListenerManager localEventListenerManager = this.core.getModuleProvider();
    if (localEventListenerManager == null)
      return;
    localEventListenerManager.setCallback(paramEventCallback);
  }

  @Override
  public void trackEvent(String paramString, EventParams.EventProperty... paramArrayOfEventProperty)
  {
    EventTracker localEventTracker = this.core.getUploadStrategy();
    if (localEventTracker == null)
      return;
    localEventTracker.report(paramString, paramArrayOfEventProperty);
  }

  public static Map<String, String> loadConfig(Setup.SetupParams paramSetupParams)
  {
    // the directory source is null at this point
    ConfigPaths.ConfigDirectory localConfigDirectory = null;
    String str = localConfigDirectory.getExternalStorageDir();
    if (str == null)
      return null;
    String path = str + File.separator + "AnalyticsConfig.xml";
    File localFile = new File(path);
    if (!localFile.exists())
      return null;
    ConfigPaths.testMode = true;
    BufferedInputStream localInputStream = null;
    try
    {
      localInputStream = new BufferedInputStream(new FileInputStream(localFile));
      XmlPullParser localXmlPullParser = Xml.newPullParser();
      localXmlPullParser.setInput(localInputStream, "UTF-8");
      Map<String, String> localMap = new HashMap<>(16);
      for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser.next())
      {
        if ((i == 2) && (localXmlPullParser.getAttributeCount() > 0))
          localMap.put(localXmlPullParser.getAttributeValue(0), localXmlPullParser.nextText());
      }
      return localMap;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
    finally
    {
      IoUtils.close(localInputStream);
    }
  }
}
