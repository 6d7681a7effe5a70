/*
 * Carries one token entry: token, key, primary and backup URLs, time to live, chunk size and two
 * timeouts. The SerializedName annotations let Gson fill the fields from snake_case JSON names,
 * and toString writes the same values back as a JSON object.
 */
package com.renvozo.mtuploader.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MtTokenItem {

    public String token;
    public String key;
    public String url;
    /**
     * Gson reads backup_url into this field, and the annotations below map chunk_size,
     * connect_timeout and socket_timeout the same way. Without them those fields stay null or 0
     * after parsing.
     */
    @SerializedName("backup_url")
    public String backupUrl;
    public int ttl;
    @SerializedName("chunk_size")
    public int chunkSize;
    @SerializedName("connect_timeout")
    public int connectTimeout;
    @SerializedName("socket_timeout")
    public int socketTimeout;

    public String getBackupUrl() {
        return backupUrl;
    }

    public int getChunkSize() {
        return chunkSize;

    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getKey() {
        return key;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public String getToken() {
        return token;
    }

    public int getTtl() {
        return ttl;
    }

    public String getUrl() {
        return url;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // These keys are camelCase, not the snake_case names Gson reads, so the output is not
        // shaped like the parsed input. A null string field is dropped by put, while the int
        // fields always appear.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("key", key);
            jsonObject.put("url", url);
            jsonObject.put("backupUrl", backupUrl);
            jsonObject.put("ttl", ttl);
            jsonObject.put("chunkSize", chunkSize);
            jsonObject.put("connectTimeout", connectTimeout);
            jsonObject.put("socketTimeout", socketTimeout);
        }catch (JSONException e){

        }
        return jsonObject.toString();
    }
}
