/*
 * Converts SNI server names between SSLParameters and plain host-name strings, and reads or sets
 * the cipher-suite-order flag and SNI matchers on SSLParameters. getServerNameList and
 * toSniServerNames mirror each other, and in both directions a null or empty input gives an empty
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;

public final class SslParamsUtil {

    public static List<String> getServerNameList(SSLParameters sslParams) {
        List<SNIServerName> serverNames = sslParams.getServerNames();
        // Null or empty server names give Collections.emptyList, which cannot be modified.
        if (serverNames != null && !serverNames.isEmpty()) {
            List<String> asciiNames = new ArrayList<String>(serverNames.size());
            for (SNIServerName serverName : serverNames) {
                // Only SNIHostName is accepted; any other SNIServerName makes the whole call throw
                // instead of being skipped.
                if (!(serverName instanceof SNIHostName)) {
                    throw new IllegalArgumentException("Only " + SNIHostName.class.getName()
                            + " instances are supported, but found: " + serverName);
                }
                // getAsciiName returns the host name in its ASCII form as SNIHostName holds it.
                asciiNames.add(((SNIHostName) serverName).getAsciiName());
            }
            return asciiNames;
        }

        return Collections.emptyList();
    }

    public static boolean useCipherSuitesOrder(SSLParameters sslParams) {
        return sslParams.getUseCipherSuitesOrder();
    }

    public static void setServerNames(SSLParameters sslParams, List<String> serverNames) {
        List<SNIServerName> sniServerNames = toSniServerNames(serverNames);
        // A null or empty list sets an empty list of server names on the parameters.
        sslParams.setServerNames(sniServerNames);
    }

    public static List toSniServerNames(List<String> serverNames) {
        if (serverNames != null && !serverNames.isEmpty()) {
            List<SNIServerName> sniServerNames = new ArrayList<SNIServerName>(serverNames.size());

            SNIHostName sniHostName;
            // The loop's update clause adds each SNIHostName after the body builds it, so names
            // are added in input order; the SNIHostName constructor throws for a null or invalid
            // host name.
            for(Iterator<String> iterator = serverNames.iterator(); iterator.hasNext(); sniServerNames.add(sniHostName)) {
                String name = iterator.next();
                sniHostName = new SNIHostName(name);
            }

            return sniServerNames;
        } else {
            return Collections.emptyList();
        }
    }

    public static void setCipherSuitesOrder(SSLParameters sslParams, boolean useOrder){
        sslParams.setUseCipherSuitesOrder(useOrder);
    }

    public static void setSniMatchers(SSLParameters sslParams, Collection<?> matchers){
        // The wildcard collection is passed on as a raw Collection; SSLParameters expects its
        // elements to be SNIMatcher instances.
        sslParams.setSNIMatchers((Collection) matchers);
    }
}
