/*
 * Wraps a UDP resolver and rejects answers that look forged by throwing DnshijackingException with
 * the domain and the server address. When the Domain expects a CNAME, at least one returned record
 * must be a CNAME. When maxTtl is nonzero, no non-CNAME record may have a larger TTL. Otherwise
 * the records pass through unchanged.
 */
package unnamed;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.local.DnshijackingException;

import java.io.IOException;

public final class HijackCheckDnsResolver implements DnsResolver2 {
    public final DnsUdpResolver resolver;

    public HijackCheckDnsResolver(DnsUdpResolver dnsResolver) {
        this.resolver = dnsResolver;
    }

    @Override
    public Record[] resolve(Domain questionResponse, NetworkInfo info) throws IOException {
        Record[] records = resolver.resolve(questionResponse, info);
        // Despite its name, hijacked ends true when a CNAME is found and false when the scan runs
        // out, and false throws; an empty answer therefore always throws here.
        boolean hijacked = true;
        int i = 0;
        if (questionResponse.hasCname) {
            Record[] records2 = records;
            int len$ = records2.length;
            while (true) {
                if (i >= len$) {
                    hijacked = false;
                    break;
                } else if (records2[i].isCname()) {
                    break;
                } else {
                    i++;
                }
            }
            if (!hijacked) {
                DnshijackingException dnshijackingException = new DnshijackingException(questionResponse.domain, this.resolver.server.getHostAddress());
                throw dnshijackingException;
            }
        }
        if (questionResponse.maxTtl != 0) {
            Record[] records3 = records;
            for (Record rcd : records3) {
                // For example, with maxTtl 600, an A record with ttl 3600 throws, while a CNAME
                // with any ttl is skipped.
                if (!rcd.isCname() && rcd.ttl > questionResponse.maxTtl) {
                    DnshijackingException dnshijackingException2 = new DnshijackingException(questionResponse.domain, this.resolver.server.getHostAddress(), rcd.ttl);
                    throw dnshijackingException2;
                }
            }
        }
        return records;
    }
}
