/*
 * Runs socket binding, channel connect and bind, hardware-address lookup, host-name resolution and
 * interface address listing inside AccessController.doPrivileged. The operations are therefore
 * checked against this class's permissions rather than its callers'. Each method wraps exactly one
 * call in an anonymous action. For the throwing methods, doPrivileged wraps the checked exception
 * in a PrivilegedActionException; it is unwrapped and rethrown with its own type. Unchecked
 * exceptions pass through without wrapping.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;

public final class PrivilegedSockets {

    public static void bindSocket(Socket socket, SocketAddress localAddress) throws IOException {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws IOException {
                    socket.bind(localAddress);
                    return null;
                }
            });
        } catch (PrivilegedActionException e) {
            // The only checked exception run can throw is IOException, so the cause is always an
            // IOException and the cast holds.
            throw (IOException) e.getCause();
        }

    }

    public static boolean connectChannel(SocketChannel channel, SocketAddress remoteAddress) throws IOException {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
                @Override
                public Boolean run() throws IOException {
                    // For a non-blocking channel this can return false while the connection is
                    // still pending, and the caller must then complete it.
                    return channel.connect(remoteAddress);
                }
            }).booleanValue();
        } catch (PrivilegedActionException e) {
            throw (IOException) e.getCause();
        }
    }

    public static void bindChannel(SocketChannel channel, SocketAddress localAddress) throws IOException {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws IOException {
                    channel.bind(localAddress);
                    return null;
                }
            });
        } catch (PrivilegedActionException e) {
            throw (IOException) e.getCause();
        }

    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<byte[]>() {
                @Override
                public byte[] run() throws SocketException {
                    // This call may return null, for example for an interface that has no hardware
                    // address or when access to it is not allowed.
                    return networkInterface.getHardwareAddress();
                }
            });
        } catch (PrivilegedActionException e) {
            throw (SocketException) e.getCause();
        }
    }

    public static InetAddress getByName(String host) throws UnknownHostException {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<InetAddress>() {
                @Override
                public InetAddress run() throws UnknownHostException {
                    return InetAddress.getByName(host);
                }
            });
        } catch (PrivilegedActionException e) {
            // A failed lookup surfaces here as UnknownHostException, the only checked type run
            // declares.
            throw (UnknownHostException) e.getCause();
        }
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        // PrivilegedAction is enough here because getInetAddresses declares no checked exception,
        // so nothing needs unwrapping.
        return AccessController.doPrivileged(new PrivilegedAction<Enumeration<InetAddress>>() {
            @Override
            public Enumeration<InetAddress> run() {
                return networkInterface.getInetAddresses();
            }
        });
    }

}
