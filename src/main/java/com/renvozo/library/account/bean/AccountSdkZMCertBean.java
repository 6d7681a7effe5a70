/*
 * Holds the outcome of a certification check as four int fields, set through a constructor and
 * setters.
 */
package com.renvozo.library.account.bean;

public class AccountSdkZMCertBean extends AccountSdkBaseBean {

    public int supported;
    public int is_canceled;
    public int is_passed;
    public int error_code;

    /**
     * This is the only constructor: it takes three values and leaves supported at 0 until
     * setSupported is called. With no no-argument constructor, code using new must pass all three.
     */
    public AccountSdkZMCertBean(int is_canceled, int is_passed, int error_code) {
        this.is_canceled = is_canceled;
        this.is_passed = is_passed;
        this.error_code = error_code;
    }

    /**
     * Accessor names are camelCase while the fields are snake_case, so getErrorCode reads
     * error_code.
     */
    public int getErrorCode() {
        return error_code;
    }

    public int getIsCanceled() {
        return is_canceled;
    }

    public int getIsPassed() {
        return is_passed;
    }

    public int getSupported() {
        return supported;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public void setIsCanceled(int is_canceled) {
        this.is_canceled = is_canceled;
    }

    public void setIsPassed(int is_passed) {
        this.is_passed = is_passed;
    }

    public void setSupported(int supported) {
        this.supported = supported;
    }
}
