/*
 * A single-method check that takes a Candidate and Criteria and returns a boolean.
 */
package unnamed;

public interface MatchPredicate {
    boolean test(Candidate candidate, Criteria criteria);
}
