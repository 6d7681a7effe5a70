/*
 * Contract for a DNS lookup that maps a domain query and network state to records.
 */
package unnamed;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;

public interface DnsResolver2 {
    Record[] resolve(Domain query, NetworkInfo info) throws IOException;
}
