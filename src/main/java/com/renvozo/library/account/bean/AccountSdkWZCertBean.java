/*
 * Holds the outcome of a certification check as public fields: support, cancel and success flags
 * stored as ints, plus error_code, sign, live_rate and similarity as strings. The accessors just
 * read or assign the fields, and toString renders all seven on one line.
 */
package com.renvozo.library.account.bean;

public class AccountSdkWZCertBean extends AccountSdkBaseBean {

    /**
     * supported, is_canceled and is_success are ints, not booleans, so any value can be stored,
     * not just 0 or 1.
     */
    public int supported;
    public int is_canceled;
    public int is_success;
    public String error_code;
    public String sign;
    public String live_rate;
    public String similarity;

    public String getError_code() {
        return error_code;
    }

    public int getIs_canceled() {
        return is_canceled;
    }

    public int getIs_success() {
        return is_success;
    }

    public String getLive_rate() {
        return live_rate;
    }

    public String getSign() {
        return sign;
    }

    public String getSimilarity() {
        return similarity;
    }

    public int getSupported() {
        return supported;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setIs_canceled(int is_canceled) {
        this.is_canceled = is_canceled;
    }

    public void setIs_success(int is_success) {
        this.is_success = is_success;
    }

    public void setLive_rate(String live_rate) {
        this.live_rate = live_rate;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setSupported(int supported) {
        this.supported = supported;
    }

    @Override
    public String toString() {
        // Fields are appended in declaration order inside braces without quotes, and null strings
        // print as null. For example, supported 1, is_canceled 0, is_success 1 and nulls elsewhere
        // give
        // {supported:1,is_canceled:0,is_success:1,error_code:null,sign:null,live_rate:null,similarity:null}.
        return new StringBuilder("{")
                .append("supported:").append(supported)
                .append(",is_canceled:").append(is_canceled)
                .append(",is_success:").append(is_success)
                .append(",error_code:").append(error_code)
                .append(",sign:").append(sign)
                .append(",live_rate:").append(live_rate)
                .append(",similarity:").append(similarity)
                .append("}").toString();
    }
}
