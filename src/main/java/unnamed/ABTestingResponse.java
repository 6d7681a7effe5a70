/*
 * Parses a binary AB testing reply: a 4-byte total length, a 2-byte status code and, on status 1,
 * an AES-encrypted body that is decrypted into a string. The fields keep their defaults (0, 0,
 * null) when the buffer is shorter than the 6-byte header. data stays null on any error status, on
 * a length mismatch or when decryption fails.
 */
package unnamed;

/**
 * AB Testing数据返回解析
 *
 */
public class ABTestingResponse {
    public int packageLen;
    public int statusCode;
    public String data;

    public ABTestingResponse(byte[] buf) {
        if (buf == null || buf.length < 6) {
            Logger.error("ABTestingResponse", "ABTesting response is illegal");
            return;
        }

        packageLen = ByteUtils.bytesToInt(new byte[]{buf[0], buf[1], buf[2], buf[3]}, true);
        statusCode = ByteUtils.bytesToInt(new byte[]{buf[4], buf[5]}, true);

        AnalyticsManager manager = AnalyticsManager.getInstance();
        if (manager != null && (manager.isImmediateDebug() || manager.isInternalTest())) {
            Logger.debug("ABTestingResponse", ByteUtils.bytesToHex(buf, true));
            Logger.debug("ABTestingResponse", "packageLen=" + packageLen + ", statusCode=" + statusCode);
        }

        if (statusCode == 1) {
            // The body is everything after the 6 header bytes; for example, packageLen 38 gives
            // dataLen 32, copied from offset 6.
            int dataLen = packageLen - 4 - 2;
            // The declared length must match the received buffer exactly, so a truncated or padded
            // reply leaves data null.
            if (packageLen != buf.length) {
                Logger.debug("ABTestingResponse", "ABTesting data is null");
                return;
            }

            byte[] dataBuf = new byte[dataLen];
            System.arraycopy(buf, 6, dataBuf, 0, dataLen);
            try {
                data = AesCipher.decrypt(dataBuf, ByteUtils.hexToBytes(AnalyticsManager.getInstance().getAbAesKey()));
            } catch (Exception e) {
                Logger.error("ABTestingResponse", e.toString());
            }
        } else {
            String errMsg = "";
            // Codes without a case keep an empty message but are still logged.
            switch (statusCode) {
                case 100:
                    errMsg = "服务器内部错误";
                    break;
                case 200:
                    errMsg = "协议解析错误";
                    break;
                case 201:
                    errMsg = "上报协议版本号不正常";
                    break;
                case 202:
                    errMsg = "上报AES秘钥版本号错误";
                    break;
                case 203:
                    errMsg = "上报数据body解析失败";
                    break;
            }
            Logger.error("ABTestingResponse", "status error:" + statusCode + " message:" + errMsg);
        }
    }

    public String getData() {
        return data;
    }
}
