package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Storage of rules for the related policy
 */
public interface RuleStore {
   void saveRules(Policy policy, List<Rule> rules);

    List<Rule> loadRules(Policy policy);
    /**
     * A do-nothing store: saves are dropped and loads return an immutable empty list.
     */
    RuleStore EMPTY = new RuleStore() {

        @Override
        public List<Rule> loadRules(Policy policy) {
            return Collections.emptyList();
        }

        @Override
        public void saveRules(Policy policy, List<Rule> rules) {
        }
    };
}
