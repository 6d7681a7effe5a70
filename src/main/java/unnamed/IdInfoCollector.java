/*
 * Collects the OAID, VAID and AAID identifiers from an IdSupplier callback and persists them in
 * the analytics manager's key-value store. The constructor seeds the fields from stored values, so
 * they are usable before the supplier answers. onSupplierReady then replaces them with fresh
 * values and writes only those that are non-empty and differ from what is stored.
 * onDirectCallError only logs recognised error codes.
 */
package unnamed;

import com.bun.supplier.IdSupplier;

public class IdInfoCollector implements Result2 {

    public String oaid;
    public String vaid;
    public String aaid;

    public IdInfoCollector(AnalyticsManager analyticsManager) {
        final KeyValueStore keyValueStore = analyticsManager.getDispatcher();
        oaid = keyValueStore.get(ConfigKeys.OAID);
        vaid = keyValueStore.get(ConfigKeys.VAID);
        aaid = keyValueStore.get(ConfigKeys.AAID);
    }

    public void onSupplierReady(IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        // Any exception from the supplier or the store is printed and swallowed; identifiers read
        // before the failure keep their new values.
        try {
            boolean isSupported = idSupplier.isSupported();
            if (isSupported) {
                Logger4.log("MdidInfo", "OnSupport ->MdidSdk 支持设备");
                AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                final KeyValueStore keyValueStore = analyticsManager.getDispatcher();
                // The field takes the supplier's value even when it is empty, while the store
                // keeps its previous value; the equality check avoids rewriting an unchanged id.
                oaid = idSupplier.getOAID();
                if (!oaid.isEmpty() && !oaid.equals(keyValueStore.get(ConfigKeys.OAID))) {
                    Logger4.log("MdidInfo", "OnSupport ->MdidSdk OAID = " + oaid);
                    keyValueStore.put(ConfigKeys.OAID, oaid);
                }
                vaid = idSupplier.getVAID();
                if (!vaid.isEmpty() && !vaid.equals(keyValueStore.get(ConfigKeys.VAID))) {
                    Logger4.log("MdidInfo", "OnSupport ->MdidSdk VAID = " + vaid);
                    keyValueStore.put(ConfigKeys.VAID, vaid);
                }
                aaid = idSupplier.getAAID();
                if (!aaid.isEmpty() && !aaid.equals(keyValueStore.get(ConfigKeys.AAID))) {
                    Logger4.log("MdidInfo", "OnSupport ->MdidSdk AAID = " + aaid);
                    keyValueStore.put(ConfigKeys.AAID, aaid);
                }
            } else {
                Logger4.log("MdidInfo", "OnSupport ->MdidSdk 不支持设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDirectCallError(int code) {
        // Each recognised code logs its own message; any other code is ignored.
        if (1008612 == code) {
            Logger4.log("MdidInfo", "OnDirectCallCode ->ErrorCode = " + code + "# 不支持设备");
        } else if (1008613 == code) {
            Logger4.log("MdidInfo", "OnDirectCallCode ->ErrorCode = " + code + "# 加载配置文件出错");
        } else if (1008611 == code) {
            Logger4.log("MdidInfo", "OnDirectCallCode ->ErrorCode = " + code + "# 不支持的设备厂商");
        } else if (1008614 == code) {
            Logger4.log("MdidInfo", "OnDirectCallCode ->ErrorCode = " + code + "# 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (1008615 == code) {
            Logger4.log("MdidInfo", "OnDirectCallCode ->ErrorCode = " + code + "# 反射调用出错");
        }
    }
}
