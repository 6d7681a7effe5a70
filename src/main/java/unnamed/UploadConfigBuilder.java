package unnamed;

import android.text.TextUtils;

import com.renvozo.mtuploader.GlobalConfig;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.qiniu.android.dns.NetworkInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadConfigBuilder {

    /**
     * 该方法用于构建UploadOptions对象
     */
    public static UploadOptions buildUploadConfig(MtUploadBean mtUploadBean,
                                                  MtTokenItem tokenItem,
                                                  UploadIdKeyGenerator keyGenerator) {
        // 主备域名
        DomainConfig primaryDomainConfig = new DomainConfig(
                tokenItem.getUrl(),
                new String[]{"203.0.113.10"});

        // Without a backup URL the route handler gets null as its second domain.
        DomainConfig supportiveDomainConfig = TextUtils.isEmpty(tokenItem.getBackupUrl()) ? null : new DomainConfig
                (tokenItem.getBackupUrl(), new String[0]);
        DualRouteHandler routingHelper = new DualRouteHandler(primaryDomainConfig, supportiveDomainConfig);

        GlobalConfig globalConfig = MtUploadService.a();
        int chunkedPutThreshold = globalConfig.getChunkedPutThreshold();
        // A chunk size of zero or below in the token means use the global default.
        int chunkSize = tokenItem.getChunkSize() <= 0 ? globalConfig.getChunkSize() : tokenItem.getChunkSize();
        // Timeouts fall back only when negative, so a token value of 0 is passed through as is.
        int uploadCloudConnectTimeout = tokenItem.getConnectTimeout() < 0 ? globalConfig.getUploadCloudConnectTimeout() :
                tokenItem.getConnectTimeout();
        int uploadCloudResponseTimeout = tokenItem.getSocketTimeout() < 0 ?
                globalConfig.getUploadCloudResponseTimeout() : tokenItem.getSocketTimeout();
        MtUploadLogger.logDebug("MtUploadConfigManager", "myPid:" + android.os.Process.myPid() + " chunkedPutThreshold:" +
                chunkedPutThreshold + " chunkSize:" + chunkSize);
        MtUploadLogger.logDebug("MtUploadConfigManager", "uploadCloudConnectTimeout:" + uploadCloudConnectTimeout);
        MtUploadLogger.logDebug("MtUploadConfigManager", "uploadCloudResponseTimeout:" + uploadCloudResponseTimeout);
        mtUploadBean.getStatisticUploadBean().a(chunkSize);
        mtUploadBean.getStatisticUploadBean().a(tokenItem.getUrl());
        // Files no larger than the threshold use mode 0, a single put; larger ones use mode 1,
        // chunked. A missing file has length 0 and so gets mode 0.
        int uploadModel = new File(mtUploadBean.getFile()).length() <= chunkedPutThreshold ? 0 : 1;

        mtUploadBean.getStatisticUploadBean().b(uploadModel);

        // Stays null when fast DNS is off, so the builder gets null DNS.
        DnsResolver dnsResolver = null;
        if (globalConfig.isFastdnsEnabled()) {
            //初始化HttpDns
            FastDnsResolver httpDnsResolver = new FastDnsResolver();

            dnsResolver = new DnsResolver(NetworkInfo.c, new DnsLookup[]{httpDnsResolver});
        }

        UploadOptions.Builder builder = new UploadOptions.Builder();

        // Retries are set to 0, so any retry has to happen outside this client.
        builder.setPutThreshold(chunkedPutThreshold).setChunkSize(chunkSize).setRecorder(MtUploadQueue.getRecorder(), keyGenerator).setRouteHandler(routingHelper)
                .setRetryCount(0)
                .setDns(dnsResolver)
                .setConnectTimeout(uploadCloudConnectTimeout)
                .setResponseTimeout(uploadCloudResponseTimeout);
        UploadOptions config = builder.build();
        return config;
    }

    /**
     * 将上传配置项转换为JSON字符串，失败时返回null
     */
    public static String toJsonConfig(MtTokenItem mtTokenItem) {
        // Only url and the two timeouts are written; the raw values are kept, including negatives.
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
        // Reached only when a put throws JSONException.
        return null;
    }
}
