/*
 * Holds IM settings in plain fields with setters and getters. The context is kept as the
 * application context, and the logger starts as a ConsoleLogger until it is replaced.
 */
package unnamed;

import android.content.Context;

/**
 * IMConfig kept in fields. Without a route url the alpha route server is used. The setting
 * hilight.im.route.url, when given, replaces the route url.
 */
public class DefaultIMConfig implements IMConfig {
    private final Context context;
    private String routeUrl;
    private IMLogger logger = new ConsoleLogger();
    private int appId;
    private int environment;

    public DefaultIMConfig(Context context, String routeUrl) {
        // The application context outlives any activity passed in, so keeping it holds no screen
        // alive.
        this.context = context.getApplicationContext();
        this.routeUrl = routeUrl;
    }

    @Override
    public void setLogger(IMLogger logger) {
        this.logger = logger;
    }

    @Override
    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    @Override
    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    @Override
    public IMLogger getLogger() {
        return logger;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public int getEnvironment() {
        return environment;
    }

    @Override
    public String getRouteUrl() {
        // Only null falls back, so an empty stored url is still used; the property is read on
        // every call, so setting it later takes effect.
        return System.getProperty("hilight.im.route.url", routeUrl != null ? routeUrl : "http://preroute-im.example/im_server");
    }

    @Override
    public Context getContext() {
        return context;
    }
}
