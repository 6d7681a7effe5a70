/*
 * Resolves a domain with InetAddress and turns each address it finds into an A record from the
 * system source, with a 600-second TTL.
 */
package unnamed;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the fast (HTTP) DNS module, which this program does not have: it answers with the
 * system resolver's addresses, kept for ten minutes.
 */
public class FastDnsResolver implements IResolver {

    @Override
    public Record[] resolve(Domain domain, NetworkInfo info) throws IOException {
        InetAddress[] addresses = InetAddress.getAllByName(domain.domain);
        Record[] records = new Record[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            // The record time is in seconds since the epoch; a failed lookup throws
            // UnknownHostException, which is an IOException, straight to the caller.
            records[i] = new Record(addresses[i].getHostAddress(), Record.TYPE_A, 600, System.currentTimeMillis() / 1000, Record.Source.System);
        }
        return records;
    }
}
