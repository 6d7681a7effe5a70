/*
 * Assembles an analytics report from the shared AnalyticsSettings: a token that is reused or
 * renewed, head data with a timestamped digest, app info, a request header and the list of events.
 * buildEvents wraps service and event entries as ResourceRegistry items, and buildReport turns
 * those items into the body's events. New tokens are saved through ReportUtil.saveToken, and a
 * generated UUID may be stored back into the settings by fillRequestHeader.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ReportBuilder {
    /**
     * Writes the callback's timestamp as a decimal string and the digest encoded by CodecUtil into
     * the head data it wraps.
     */
    public static class HeadDataCallback
            implements TimestampedDigest.DigestCallback
    {
        public HeadData headData;
        public HeadDataCallback(HeadData headData) {
            this.headData = headData;
        }

        @Override
        public void onDigest(long timestamp, byte[] digest) {
            headData.setTimestamp(String.valueOf(timestamp));
            headData.setDigest(CodecUtil.encode(digest));
        }
    }
    
    public static RequestHeader createRequestHeader(AnalyticsSettings bufferObject, Context context) {
        RequestHeader header = new RequestHeader();
        fillRequestHeader(header, bufferObject, context);
        return header;
    }

    public static List<ResourceRegistry> buildEvents(ServiceEntry[] serviceEntries, EventEntry[] eventEntries) {
        // Service entries come first, then event entries, each in input order; the list is sized
        // for both.
        List<ResourceRegistry> list = new ArrayList<>(serviceEntries.length+eventEntries.length);
        for (ServiceEntry serviceEntry: serviceEntries) {
            list.add(new ParamsAdapter(serviceEntry));
        }
        for (EventEntry eventEntry : eventEntries) {
            list.add(new DataSourceWrapper(eventEntry));
        }
        return list;
    }
    
    public static ReportBody buildReport(List<ResourceRegistry> eventDebouncingList, Context context) {
        String uuidHash = null;
        AnalyticsSettings bufferObject = AnalyticsContextHolder.getInstance().getBuffer();
        String token = null;
        long tokenTime = bufferObject.getTokenTime();
        // A token time of 0 means no token has been saved yet, so new token and hash values are
        // made and saved with the current time.
        if (tokenTime == 0L) {
            long binded = System.currentTimeMillis();
            token = com.huawei.hianalytics.util.d.a();
            uuidHash = com.huawei.hianalytics.util.d.c(token);
            ReportUtil.saveToken(binded, token, uuidHash, bufferObject);
        } else {
            long binded = System.currentTimeMillis();
            // the token is renewed after 12 hours
            if (binded - tokenTime > 43200000L) {
                // A token saved at time t is still reused at t + 43,200,000 ms and replaced from
                // one millisecond later.
                token = com.huawei.hianalytics.util.d.a();
                uuidHash = com.huawei.hianalytics.util.d.c(token);
                ReportUtil.saveToken(binded, token, uuidHash, bufferObject);
            } else {
                token = bufferObject.getToken();
                uuidHash = bufferObject.getTokenHash();
            }
        }
        // The same token goes into the body and into every event lookup below.
        ReportBody body = new ReportBody(token);
        body.setHeadData(buildHeadData(uuidHash));
        body.setAppInfo(createAppInfo(bufferObject));
        body.setRequestHeader(createRequestHeader(bufferObject, context));
        List<EventEntry> list = new ArrayList<EventEntry>();
        long now = System.currentTimeMillis();
        // One timestamp is used for all items; only items whose isAvailable(now) is false are
        // included, each converted by lookup with the token.
        for (ResourceRegistry eventDebouncing : eventDebouncingList) {
            if (!eventDebouncing.isAvailable(now)) {
                list.add(eventDebouncing.lookup(token));
            }
        }
        body.setEvents(list);
        return body;
    }

    public static HeadData buildHeadData(String signature) {
        HeadData headData = new HeadData();
        headData.setSignature(signature);
        AnalyticsContext instance = AnalyticsContextHolder.getInstance();
        AnalyticsSettings bufferObject2 = instance.getBuffer();
        headData.setHeadTag(bufferObject2.getHeadTag());
        // key holds the warning text; it starts as the UnsatisfiedLinkError message, so that catch
        // needs no assignment.
        String key = "generateHeadData(): UnsatisfiedLinkError";
        try {
            // On success the head data returns at once; after either caught error a warning is
            // logged and it is returned as it stands.
            TimestampedDigest.generateDigest(headData.getSignature(), bufferObject2.getAppId(), new HeadDataCallback(headData));
            return headData;
        } catch (NoSuchAlgorithmException e) {
            key = "generateHeadData(): NoSuchAlgorithmException";
        } catch (UnsatisfiedLinkError ignored) {
        }
        Logger.warn("HiAnalytics", key);
        return headData;
    }

    public static AppInfo2 createAppInfo(AnalyticsSettings bufferObject) {
        AppInfo2 jsonEntry2 = new AppInfo2();
        fillAppInfo(jsonEntry2, bufferObject);
        return jsonEntry2;
    }

    public static void fillRequestHeader(RequestHeader header, AnalyticsSettings bufferObject, Context context) {
    	// A null header is left alone and nothing is read from the settings.
    	if (header == null) {
    		return;
    	}
    	// uid and sourceId start empty and take the first source that is set: the settings uid,
    	// else the source id, else with a device id a uid from ReportUtil.readUid, or, if that is
    	// empty, a source id from readSourceId. Without a device id, a UUID is used only when both
    	// UUID flags are on. With no ids and both flags on, the first call takes a value from o.c
    	// and stores it, and later calls reuse the stored one.
    	String uid = "";
    	String sourceId = "";
    	String suoyin = bufferObject.getUid();
    	if (!TextUtils.isEmpty(suoyin)) {
    		uid = bufferObject.getUid();
    	} else {
    		suoyin = bufferObject.getSourceId();
    		if (!TextUtils.isEmpty(suoyin)) {
    			sourceId = bufferObject.getSourceId();
    		} else {
    			suoyin = bufferObject.getDeviceId();
    			if (!TextUtils.isEmpty(suoyin)) {
    				uid = ReportUtil.readUid(bufferObject);
    				if (TextUtils.isEmpty(uid)) {
    					sourceId = ReportUtil.readSourceId(bufferObject, context);
    				}
    			} else {
    				suoyin = bufferObject.getDeviceId();
	    			if (TextUtils.isEmpty(suoyin) && bufferObject.isUuidEnabled() && bufferObject.isUuidStorageEnabled()) {
	    				uid = bufferObject.getStoredUuid();
	    				if (TextUtils.isEmpty(uid)) {
	    					uid = com.huawei.hianalytics.util.o.c();
	    					bufferObject.setStoredUuid(uid);
	    				}
	    			}
    			}
    		}
    	}
    			
        // The remaining header fields come straight from the settings whichever id branch ran.
        header.setClientId(ReportUtil.getClientId(bufferObject, context));
        header.setAppId(bufferObject.getAppId());
        header.setSourceId(sourceId);
        header.setServiceTag(bufferObject.getServiceTag());
        header.setUid(uid);
        header.setVersion(bufferObject.getVersion());
    }

    public static void fillAppInfo(AppInfo2 jsonEntry2, AnalyticsSettings bufferObject) {
        jsonEntry2.setDeviceId(bufferObject.getDeviceId());
        jsonEntry2.setModel(bufferObject.getModel());
        jsonEntry2.setBrand(bufferObject.getBrand());
        jsonEntry2.setOsVersion(bufferObject.getOsVersion());
        jsonEntry2.setRomVersion(bufferObject.getRomVersion());
        jsonEntry2.setChannel(bufferObject.getChannel());
        jsonEntry2.setPackageName(bufferObject.getPackageName());
    }
}
