/*
 * Read-only view of a connection's socket, protocol and TLS handshake.
 */
package unnamed;

import java.net.Socket;

import okhttp3.Handshake;
import okhttp3.Protocol;

public interface ConnectionInfo {
    Socket getSocket();

    Protocol getProtocol();

    Handshake getHandshake();
}
