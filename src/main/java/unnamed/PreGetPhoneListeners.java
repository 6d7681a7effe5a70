/*
 * Holds one CtccCredential and one CmccCredential, each an app id and app secret pair. All fields
 * are final and set only in constructors, and either credential may be null.
 */
package unnamed;

public class PreGetPhoneListeners {
    public final CtccCredential ctcc;
    public final CmccCredential cmcc;

    public PreGetPhoneListeners(CtccCredential ctcc, CmccCredential cmcc) {
        this.ctcc = ctcc;
        this.cmcc = cmcc;
    }

    public CmccCredential getCmcc() {
        return cmcc;
    }

    public CtccCredential getCtcc() {
        return ctcc;
    }

    @Override
    public String toString() {
        // Nests each credential's own toString, e.g. {ctcc:{appId:a,appSecret:b},cmcc:null}.
        return "{" +
                "ctcc:" + ctcc +
                ",cmcc:" + cmcc +
                '}';
    }


    public static abstract class Credential{
        public final String appId;
        public final String appSecret;

        public Credential(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }


        @Override
        public String toString() {
            return "{" +
                    "appId:" + appId +
                    ",appSecret:" + appSecret +
                    '}';
        }
    }

    /**
     * The two subclasses add nothing; their distinct types keep a Ctcc credential from being
     * passed where a Cmcc one is expected.
     */
    public static class CtccCredential extends Credential {
        public CtccCredential(String appId, String appkey) {
            super(appId, appkey);
        }
    }

    public static class CmccCredential extends Credential {
        public CmccCredential(String appId, String appkey) {
            super(appId, appkey);
        }
    }
}
