/*
 * Request for the server route. Its base handler gets fixed constructor arguments, and the first
 * instance computes a shared static URL from the application's environment setting. Later
 * instances reuse that URL.
 */
package unnamed;

import android.text.TextUtils;

public class ServerRouteRequest extends PacketHandler<RouteResult> {

    public static String serverUrl;

    public static String buildServerUrl() {
        int environment = AppManager.getInstance().getEnvironment();
        String baseUrl;
        // Environments 2 and 1 each get their own host; any other value falls back to a third host
        // over plain HTTP.
        if (environment == 2) {
            baseUrl = "https://route-im.example/";
        }
        else if (environment == 1) {
            baseUrl = "https://betaroute-im.example/";
        }
        else {
            baseUrl = "http://preroute-im.example/";
        }
        return baseUrl + "im_server";
    }

    public ServerRouteRequest() {
        super(0,0,0L,false,5);
        // The URL is built only while the static field is empty, so a change of environment
        // afterwards is not picked up.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = buildServerUrl();
        }
    }

    @Override
    public RouteResult createResponse(int code, String msg) {
        return new RouteResult(code,msg,null,this);
    }
}
