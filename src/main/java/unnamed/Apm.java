package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * The APM client. Thin for now: it keeps the ids it is given, and upload reports failure; the
 * upload itself is the analytics part's to add.
 */
public class Apm {

    private final ApmContext apmContext = new ApmContext();

    public ApmContext getApmContext() {
        return apmContext;
    }

    public Response upload(String logType, JSONObject extras, List<ApmFile> files, Object callback) {
        return new Response(false);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Apm build() {
            return new Apm();
        }
    }

    public static class ApmContext {
        public boolean debug;
        public String gid;
        public String uid;

        public void setDebug(boolean value) {
            debug = value;
        }

        public void setGid(String value) {
            gid = value;
        }

        public void setUid(String value) {
            uid = value;
        }
    }

    public static class Response {
        private final boolean success;

        public Response(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
