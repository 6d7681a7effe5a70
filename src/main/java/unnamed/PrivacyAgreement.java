/*
 * Contract for reading and recording the user's privacy-agreement consent.
 */
package unnamed;

public interface PrivacyAgreement {
    boolean isAgreed();

    void agree();
}
