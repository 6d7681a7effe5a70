/*
 * Holds serializable upload settings: cloud connect and response timeouts, three token timeouts,
 * the chunk size, the chunked-put threshold and a fastdns switch. Every field is public, and it
 * also has a plain getter and setter. MtUploadService keeps one instance in a static field and
 * replaces it wholesale with any GlobalConfig found under "apply_global_params" in a Bundle.
 * Because the object travels by serialization, the receiver gets a copy, and later changes on the
 * sender's side do not reach the service.
 */
package com.renvozo.mtuploader;

import java.io.Serializable;

import unnamed.TimeoutConfig;

/**
 * 默认上传全局参数，可以在服务bind时自定义
 */
public class GlobalConfig implements Serializable {
    /**
     * Equals 262144, and the default threshold below is exactly twice this value.
     */
    public static final int DEFAULT_CHUNK_SIZE = 1024 * 256;// 256K
    /**
     * Equals 524288, so with the defaults a file must be larger than two default chunks before
     * chunked put applies.
     */
    public static final int DEFAULT_CHUNKED_PUT_THRESHOLD = 1024 * 512;// 512K
    public static final int UPLOAD_CLOUD_CONNECT_TIMEOUT = 10;
    public static final int UPLOAD_CLOUD_RESPONSE_TIMEOUT = 60;

    /**
     * These two start from the int constants above, while the token timeouts below are longs.
     */
    public int uploadCloudConnectTimeout = UPLOAD_CLOUD_CONNECT_TIMEOUT;
    public int uploadCloudResponseTimeout = UPLOAD_CLOUD_RESPONSE_TIMEOUT;

    /**
     * The token timeout defaults are read from TimeoutConfig when each instance is built, so a
     * deserialized instance keeps the values it was sent with.
     */
    public long tokenConnectTimeOut = TimeoutConfig.defaultTimeoutA;
    public long tokenSocketReadTimeOut = TimeoutConfig.defaultTimeoutB;
    public long tokenSocketWriteTimeOut = TimeoutConfig.defaultTimeoutC;

    /**
     * 分片大小
     */
    public int chunkSize = DEFAULT_CHUNK_SIZE;

    /**
     * chunked put 阈值，当文件大小>阈值 才使用分片上传
     */
    public int chunkedPutThreshold = DEFAULT_CHUNKED_PUT_THRESHOLD;

    /**
     * 是否启用fastdns，默认不启用
     */
    public boolean isFastdnsEnabled = false;

    /**
     * Leaves every field at its default, and Builder relies on exactly this.
     */
    public GlobalConfig() {
    }

    public int getUploadCloudConnectTimeout() {
        return uploadCloudConnectTimeout;
    }

    public int getUploadCloudResponseTimeout() {
        return uploadCloudResponseTimeout;
    }

    public long getTokenConnectTimeOut() {
        return tokenConnectTimeOut;
    }

    public void setTokenConnectTimeOut(long tokenConnectTimeOut) {
        this.tokenConnectTimeOut = tokenConnectTimeOut;
    }

    public long getTokenSocketReadTimeOut() {
        return tokenSocketReadTimeOut;
    }

    public void setTokenSocketReadTimeOut(long tokenSocketReadTimeOut) {
        this.tokenSocketReadTimeOut = tokenSocketReadTimeOut;
    }

    public long getTokenSocketWriteTimeOut() {
        return tokenSocketWriteTimeOut;
    }

    public void setTokenSocketWriteTimeOut(long tokenSocketWriteTimeOut) {
        this.tokenSocketWriteTimeOut = tokenSocketWriteTimeOut;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkedPutThreshold() {
        return chunkedPutThreshold;
    }

    public void setChunkedPutThreshold(int chunkedPutThreshold) {
        this.chunkedPutThreshold = chunkedPutThreshold;
    }

    public boolean isFastdnsEnabled() {
        return isFastdnsEnabled;
    }

    public void setFastdnsEnabled(boolean fastdnsEnabled) {
        isFastdnsEnabled = fastdnsEnabled;
    }

    public void setUploadCloudConnectTimeout(int uploadCloudConnectTimeout) {
        this.uploadCloudConnectTimeout = uploadCloudConnectTimeout;
    }

    public void setUploadCloudResponseTimeout(int uploadCloudResponseTimeout) {
        this.uploadCloudResponseTimeout = uploadCloudResponseTimeout;
    }

    /**
     * Wraps one default instance and has no setters of its own, so callers change values through
     * GlobalConfig's setters on the object that getConfig returns.
     */
    public static class Builder {
        public GlobalConfig config = new GlobalConfig();

        public GlobalConfig getConfig() {
            return config;
        }
    }
}
