/*
 * Caches IP records per domain and picks the ones to use for a lookup from the current network's
 * provider. Records are added through addRecord or addIp, kept in insertion order, with duplicates
 * allowed. selectIps returns the IPs whose type matches the provider, falling back to records of
 * type 0 when none match.
 */
package unnamed;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.NetworkInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public final class HostRecordCache {
    /**
     * Pairs an IP with a provider type, where 0 means bound to no provider; equals requires both
     * ip and type to match.
     */
    public static class Record {
        public final String ip;
        public final int type;

        public Record(String ip, int type) {
            this.ip = ip;
            this.type = type;
        }

        public Record(String ip) {
            this(ip, 0);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof Record)) {
                return false;
            }
            Record record = (Record) obj;
            if (ip.equals(record.ip) && type == record.type) {
                return true;
            }
            return false;
        }
    }


    public final Hashtable<String, ArrayList<Record>> hostRecords = new Hashtable<>();

    /**
     * Returns null when the domain has no records; the array may still be empty when no record
     * matches the provider and none has type 0.
     */
    public String[] selectIps(Domain host, NetworkInfo info) {
        String domain = host.domain;
        ArrayList<Record> records = hostRecords.get(domain);
        if (records != null && !records.isEmpty()) {
            records = filterRecordsByNetwork(records, info);
            return toIpArray(records);
        }
        return null;
    }

    /**
     * Example: records a (type 0), b (type 2) and c (type 3) with provider 2 give [b]; provider 1
     * matches nothing and gives [a]; provider 0 never matches, so it also gives [a].
     */
    public final ArrayList<Record> filterRecordsByNetwork(ArrayList<Record> records, NetworkInfo info) {
        ArrayList<Record> unknownRecords = new ArrayList<>();
        ArrayList<Record> parsedRecords = new ArrayList<>();

        // type 0 marks a record that is not bound to a network
        for (Record record : records) {
            if (record.type == 0) {
                unknownRecords.add(record);
            }
            if (info.provider != 0 &&
                    record.type == info.provider) {
                parsedRecords.add(record);
            }
        }
        if (parsedRecords.size() == 0) {
            parsedRecords = unknownRecords;
        }
        return parsedRecords;
    }

    public String[] toIpArray(ArrayList<Record> records) {
        String[] ips = new String[records.size()];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = records.get(i).ip;
        }
        return ips;
    }

    /**
     * Appends without checking for an equal record, so the same record can be stored twice. put
     * registers the list created for a new domain. Returns this so calls can be chained.
     */
    public HostRecordCache addRecord(String domain, Record record) {
        ArrayList<Record> records = hostRecords.get(domain);
        if (records == null) {
            records = new ArrayList<>();
        }
        records.add(record);
        hostRecords.put(domain, records);
        return this;
    }

    public HostRecordCache addIp(String domain, String ip) {
        addRecord(domain, new Record(ip));
        return this;
    }
}
