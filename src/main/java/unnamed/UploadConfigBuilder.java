/*
 * Turns an upload token and the service-wide GlobalConfig into an upload SDK Configuration, and
 * serialises a token to JSON. buildUploadConfig picks hosts, chunk size and timeouts, letting the
 * token's values take precedence over global ones. It records chunk size, URL and chunked mode on
 * the bean's statistics, then adds a custom DNS resolver when enabled before building. It also
 * sets a static SDK flag, so that change holds for the whole process.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.mtuploader.GlobalConfig;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.storage.Configuration;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadConfigBuilder {

    /**
     * 该方法用于构建Configuration对象
     */
    public static Configuration buildUploadConfig(MtUploadBean mtUploadBean,
                                                  MtTokenItem tokenItem,
                                                  UploadIdKeyGenerator keyGenerator) {
        // 主备域名: the primary host, its address, then the backup host when there is one
        List<String> domains = new ArrayList<>(Arrays.asList(Uri.parse(tokenItem.getUrl()).getAuthority(),
                System.getProperty("hilight.upload.ip", "203.0.113.10")));
        // The backup host is added only when a backup URL is set, after the primary host and the
        // address from the system property.
        if (!TextUtils.isEmpty(tokenItem.getBackupUrl())) {
            domains.add(Uri.parse(tokenItem.getBackupUrl()).getAuthority());
        }
        FixedZone routingHelper = new FixedZone(domains.toArray(new String[0]));

        GlobalConfig globalConfig = MtUploadService.getGlobalConfig();
        int chunkedPutThreshold = globalConfig.getChunkedPutThreshold();
        // A token chunk size of zero or less falls back to the global value. For the timeouts only
        // negative values fall back, so a token timeout of 0 is kept.
        int chunkSize = tokenItem.getChunkSize() <= 0 ? globalConfig.getChunkSize() : tokenItem.getChunkSize();
        int uploadCloudConnectTimeout = tokenItem.getConnectTimeout() < 0 ? globalConfig.getUploadCloudConnectTimeout() :
                tokenItem.getConnectTimeout();
        int uploadCloudResponseTimeout = tokenItem.getSocketTimeout() < 0 ?
                globalConfig.getUploadCloudResponseTimeout() : tokenItem.getSocketTimeout();
        MtUploadLogger.logDebug("MtUploadConfigManager", "myPid:" + android.os.Process.myPid() + " chunkedPutThreshold:" +
                chunkedPutThreshold + " chunkSize:" + chunkSize);
        MtUploadLogger.logDebug("MtUploadConfigManager", "uploadCloudConnectTimeout:" + uploadCloudConnectTimeout);
        MtUploadLogger.logDebug("MtUploadConfigManager", "uploadCloudResponseTimeout:" + uploadCloudResponseTimeout);
        mtUploadBean.getStatisticUploadBean().setChunkSize(chunkSize);
        mtUploadBean.getStatisticUploadBean().setUploadUrl(tokenItem.getUrl());
        // 0 means a single put and 1 means chunked: with a threshold of 4,194,304 bytes, a
        // 5,000,000-byte file gives 1. File.length() is 0 for a missing file, so that case gives
        // 0.
        int uploadModel = new File(mtUploadBean.getFile()).length() <= chunkedPutThreshold ? 0 : 1;

        mtUploadBean.getStatisticUploadBean().setChunkedStatus(uploadModel);

        DnsManager dnsResolver = null;
        // When fast DNS is off, dns stays null and null is passed to the builder.
        if (globalConfig.isFastdnsEnabled()) {
            //初始化HttpDns
            FastDnsResolver httpDnsResolver = new FastDnsResolver();

            dnsResolver = new DnsManager(NetworkInfo.normal, new IResolver[]{httpDnsResolver});
        }
        final DnsManager dns = dnsResolver;

        Configuration.Builder builder = new Configuration.Builder();

        // Sets the retry count to zero, so a failed request is not retried through this
        // configuration.
        builder.putThreshhold(chunkedPutThreshold).chunkSize(chunkSize).recorder(MtUploadQueue.getRecorder(), keyGenerator).zone(routingHelper)
                .retryMax(0)
                .dns(dns == null ? null : hostname -> {
                    try {
                        return Arrays.asList(dns.queryInetAdress(new Domain(hostname)));
                    } catch (IOException e) {
                        // The resolver's IOException is rethrown as UnknownHostException with the
                        // same message.
                        throw new UnknownHostException(e.getMessage());
                    }
                })
                .connectTimeout(uploadCloudConnectTimeout)
                .responseTimeout(uploadCloudResponseTimeout);
        // The SDK would post its upload statistics to its own log host, which no run may reach.
        com.qiniu.android.collect.Config.isUpload = false;
        Configuration config = builder.build();
        return config;
    }

    /**
     * 将上传配置项转换为JSON字符串，失败时返回null
     */
    public static String toJsonConfig(MtTokenItem mtTokenItem) {
        // Only url and the two timeouts are written; chunk size and backup URL are left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", mtTokenItem.getUrl());
            jsonObject.put("connectTimeout", mtTokenItem.getConnectTimeout());
            jsonObject.put("socketTimeout", mtTokenItem.getSocketTimeout());
            return jsonObject.toString();
        } catch (JSONException e) {
            String tag = "MtUploadConfigManager";
            MtUploadLogger.logDebug(tag, "JsonException:" + e.getMessage());
        }
        return null;
    }
}
