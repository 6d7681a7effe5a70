/*
 * Resolves a domain by sending one DNS query over UDP to a fixed server and parsing the reply with
 * DnsMessage. Each query gets a fresh 16-bit id, and parseResponse is given that id to match
 * against the answer.
 */
package unnamed;

import com.qiniu.android.dns.DnsException;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.local.DnsMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Random;

public final class DnsUdpResolver implements DnsResolver2 {

    /**
     * Shared across instances and threads. Calls on it are synchronized in resolve.
     */
    public static final Random RANDOM = new SecureRandom();

    public final InetAddress server;


    public DnsUdpResolver(InetAddress server) {
        this.server = server;
    }

    @Override
    public Record[] resolve(Domain query, NetworkInfo info) throws IOException {
        int id;
        synchronized (RANDOM) {
            // Masking keeps only the low 16 bits, the range of a DNS message id.
            id = RANDOM.nextInt() & 0xffff;
        }
        byte[] question = DnsMessage.buildQuery(query.domain, id);
        byte[] answer = sendAndReceive(question);
        if (answer == null) {
            throw new DnsException(query.domain, "cant get answer");
        }
        return DnsMessage.parseResponse(answer, id, query.domain);
    }

    public final byte[] sendAndReceive(byte[] query) throws IOException {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Port 53 is the standard DNS port.
            DatagramPacket sendPacket = new DatagramPacket(query, query.length, server, 53);
            // receive throws SocketTimeoutException, an IOException, if no reply arrives within 10
            // seconds.
            socket.setSoTimeout(10 * 1000);
            socket.send(sendPacket);
            DatagramPacket receivePacket = new DatagramPacket(new byte[1500], 1500);
            socket.receive(receivePacket);
            // Returns the whole 1500-byte buffer, not just the received length, so any trailing
            // bytes are zero.
            return receivePacket.getData();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
