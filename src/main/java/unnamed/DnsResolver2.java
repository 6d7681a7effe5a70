package unnamed;

import com.qiniu.android.dns.NetworkInfo;

import java.io.IOException;

public interface DnsResolver2 {
    /**
     * Lookup failures surface as IOException; callers must handle it.
     */
    DnsRecord[] resolve(DnsQuery2 query, NetworkInfo info) throws IOException;
}
