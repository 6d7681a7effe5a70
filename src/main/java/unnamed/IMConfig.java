/*
 * Setter and getter pairs for the IM client's settings, plus the Android Context it runs in, which
 * has only a getter.
 */
package unnamed;

import android.content.Context;

/**
 * IM client settings: app id, environment (0 alpha, 1 beta, 2 online), route server url and
 * logger.
 */
public interface IMConfig {
    void setLogger(IMLogger logger);

    void setAppId(int appId);

    void setEnvironment(int environment);

    void setRouteUrl(String routeUrl);

    IMLogger getLogger();

    int getAppId();

    int getEnvironment();

    String getRouteUrl();

    Context getContext();
}
