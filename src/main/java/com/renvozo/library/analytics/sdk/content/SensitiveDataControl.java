package com.renvozo.library.analytics.sdk.content;

/**
 * Names how a sensitive value is stored: plain or MD5-encoded.
 */
public enum SensitiveDataControl {
    ORIGINAL("enc_original"), // sensitive data original 不加密的特征
    MD5("enc_md5");           // sensitive data md5 编码加密的特征

    public String name;

    private SensitiveDataControl(String name) {
        this.name = name;
    }
}
