/*
 * Probes a fixed host, then the listed hosts, and records network status 1 when any probe
 * succeeds, otherwise 2.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class NetworkCheckTask implements Runnable {
  public final boolean allNoNeed;
  public final List<String> hostList;

  public NetworkCheckTask(List<String> hostList, boolean allNoNeed) {
    this.hostList = hostList;
    this.allNoNeed = allNoNeed;
  }

  @Override
  public void run() {
    boolean isGoogleConnect = HostChecker.isReachable("www.baidu.com:80");
    Iterator iterator = this.hostList.iterator();

    while(iterator.hasNext()) {
      String host = (String)iterator.next();
      // The short-circuit skips probing once a host answered, so with allNoNeed true the loop
      // still walks the list but probes nothing more.
      isGoogleConnect = isGoogleConnect || HostChecker.isReachable(host);
      // stop at the first reachable host unless every host is to be walked
      if (!allNoNeed && isGoogleConnect) {
        break;
      }
    }

    NetworkState.setStatus(isGoogleConnect ? 1 : 2);
  }
}
