/*
 * Converts between ints, byte arrays and hex strings, joins byte arrays, and reads or writes a
 * whole file as bytes. Each method is static and works on its own. The file methods report failure
 * through a null or false result instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte 工具类.
 *
 */
public class ByteUtils {

    /**
     * int 转化为字节数组.
     *
     * @param data     数据
     * @param asBigEnd 是否是大端序
     * @return 字节数组
     */
    public static byte[] intToBytes(int data, boolean asBigEnd) {
        byte[] bytes = new byte[4];

        for (int i = 0; i < 4; i++) {
            // Byte i holds bits 8i to 8i+7, and big-endian stores it at the mirrored index. For
            // example, 0x01020304 gives {1,2,3,4} big-endian and {4,3,2,1} little-endian.
            bytes[asBigEnd ? (3 - i) : i] = (byte) ((data >> (i * 8)) & 0xff);
        }

        return bytes;
    }

    /**
     * 字节数组转化为 int.
     *
     * @param data      字节数组.
     * @param isBigEnd 是否为大节序.
     * @return 解析的 int 值
     */
    public static int bytesToInt(byte[] data, boolean isBigEnd) {
        // An empty array leaves the result at 0.
        int result = 0;
        int len = data.length;
        if (isBigEnd) {
            for (int i = 0; i < len; i++) {
                // Big-endian: each step shifts the earlier bytes left and adds the next one, so
                // {1,2} gives 0x0102 = 258.
                result = (result << 8) + (data[i] & 0xFF);
            }
        } else {
            for (int i = 0; i < len; i++) {
                // Little-endian: byte i lands at bit 8i, so {1,2} gives 0x0201 = 513. The 0xFF
                // mask stops negative bytes from sign-extending.
                result += ((data[i] & 0xFF) << (8 * i));
            }
        }

        return result;
    }

    /**
     * 字节数组转化为 16 进制字符串.
     *
     * @param bytes     bytes
     * @param verbose   是否为每个字节添加 "0x" 前缀和空格
     * @return hex
     */
    public static String bytesToHex(byte[] bytes, boolean verbose) {

        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte item : bytes) {
            String tmp = Integer.toHexString(item & 0xFF);
            if (verbose) {
                sb.append("0x");
            }
            // toHexString drops the leading zero, so single-digit values are padded. Byte 10
            // becomes "0a", or "0x0a " in verbose mode, which ends every byte with a space.
            if (tmp.length() < 2) {
                sb.append(0);
            }

            sb.append(tmp);

            if (verbose) {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * 16进制转化为字节数组.
     *
     * @param hex 16进制字符串.
     * @return 字节数组.
     */
    public static byte[] hexToBytes(String hex) {
        // Empty or odd-length strings return null because each byte needs two hex digits.
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
            return null;
        }
        int len = hex.length();

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first character gives the high nibble and the second the low one, so "a5" gives
            // 0xa0 + 0x05 = 0xa5.
            int h = Character.digit(hex.charAt(i), 16) << 4;
            int l = Character.digit(hex.charAt(i + 1), 16);
            data[i / 2] = (byte) (h + l);
        }

        return data;
    }

    /**
     * 拼接多个 byte 数组.
     *
     * @param params 参数.
     * @return 拼接后的 byte 数组.
     */
    public static byte[] concat(byte[]... params) {
        // Null arguments are skipped in both passes, so the total length and the copy offsets
        // agree.
        int count = 0;
        for (byte[] p : params) {
            if (p != null) {
                count += p.length;
            }
        }

        byte[] result = new byte[count];
        int index = 0;
        for (byte[] p : params) {
            if (p != null) {
                System.arraycopy(p, 0, result, index, p.length);
                index += p.length;
            }
        }

        return result;
    }


    /**
     * 读取文件内容.
     *
     * @param file 文件
     * @return 文件内容, 读取失败返回 null.
     */
    public static byte[] readFile(File file){

        // Stays null if opening or reading the file throws, which is how callers see a failure.
        byte[] result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
            int off = 0;
            // Copies the file in chunks of up to 4096 bytes until read stops returning a positive
            // count.
            while ((off = fis.read(buf, 0, buf.length)) > 0) {
                baos.write(buf, 0, off);
            }
            result = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path. A failure to close is ignored, so a completed
            // read is still returned.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return result;

    }

    /**
     * Replaces the file's content with arr. Returns false if opening or writing throws.
     */
    public static boolean writeFile(byte[] arr, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The stream is opened first, so a null array still creates or empties the file and
            // counts as success.
            if(arr == null) {
                return true;
            }
            fos.write(arr, 0, arr.length);
            return true;

        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // This finally block also closes the stream after either of the early returns.
            try {
                if(fos != null) fos.close();
            }catch (IOException ex) {

            }
        }

    }
}
