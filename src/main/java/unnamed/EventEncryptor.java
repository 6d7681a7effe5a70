/*
 * Builds the encrypted upload. A fresh AES key, made on every call, encrypts the data, and an MD5
 * over the timestamp and the cipher text signs it. GidRequest then assembles the header and the
 * prefix from the manager's key material.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Wraps an upload in the SDK's request envelope, the one GidRequest builds: prefix, header with the
 * RSA-encrypted AES key and the MD5 signature, then the AES-encrypted data.
 */
public class EventEncryptor {
    public final AnalyticsManager manager;

    public EventEncryptor(AnalyticsManager manager) {
        this.manager = manager;
    }

    /**
     * Null when the data cannot be encrypted or the header cannot be built.
     */
    public byte[] encrypt(byte[] data) {
        byte[] aesKey = ByteUtils.hexToBytes(CryptoUtil.generateKey());
        byte[] body = CryptoUtil.encrypt(aesKey, data);
        if (body == null) {
            return null;
        }
        long timestamp = System.currentTimeMillis();
        // Signs the 8-byte big-endian timestamp followed by the cipher text, so the header must
        // get this same timestamp for the signature to match.
        byte[] sign = Md5Utils.md5Digest(ByteBuffer.allocate(8 + body.length).putLong(timestamp).put(body).array());
        byte[] header = GidRequest.buildHeader(manager.getEtVersion(), manager.getAppKey(), manager.getRsaKey(), aesKey, timestamp, sign);
        if (header == null) {
            return null;
        }
        // Counts 7 bytes besides the header and the body; for example, a 100-byte header and a
        // 48-byte body give 155.
        int total = 7 + header.length + body.length;
        return ByteUtils.concat(GidRequest.buildPrefix(total, (short) header.length), header, body);
    }
}
