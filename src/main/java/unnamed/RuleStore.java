/*
 * Declares storage of cookie lists keyed by an HttpUrl, with EMPTY as an implementation that
 * stores nothing.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Storage of rules for the related policy
 */
public interface RuleStore {
   void saveRules(HttpUrl policy, List<Cookie> rules);

    List<Cookie> loadRules(HttpUrl policy);
    /**
     * Discards every save and always returns an empty list, so loading right after saving yields
     * nothing.
     */
    RuleStore EMPTY = new RuleStore() {

        @Override
        public List<Cookie> loadRules(HttpUrl policy) {
            return Collections.emptyList();
        }

        @Override
        public void saveRules(HttpUrl policy, List<Cookie> rules) {
        }
    };
}
