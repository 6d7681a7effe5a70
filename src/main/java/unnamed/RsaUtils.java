/*
 * RSA public-key helpers over Android Base64. A key string is decoded to X.509 bytes and turned
 * into a public key, which either encrypts data block by block with PKCS#1 padding or verifies an
 * MD5withRSA signature. parsePublicKey maps algorithm, key-format and null-pointer failures to
 * checked exceptions with short messages, and verifySignature turns every failure into false.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils
{
    /**
     * 解析base64编码后的RSA公钥
     *
     * @param publicKey 公钥
     * @return 公钥对象
     */
    public static RSAPublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);

            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 根据公钥分段加密
     * @param publicKey 公钥
     * @param encryptData 需要加密的数据
     * @return 加密后的数据
     */
    public static byte[] encryptRsa(String publicKey, byte[] encryptData) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key =  keyFactory.generatePublic(x509EncodedKeySpec);
        int keyLength = 1024;
        String algorithm ="RSA/ECB/PKCS1Padding";
        int reserveSize = 11;
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);

        // Each chunk is 1024 / 8 - 11 = 117 bytes, leaving 11 bytes for PKCS#1 padding within one
        // 128-byte block. For 250 input bytes the loop encrypts chunks of 117, 117 and 16 bytes
        // and concatenates the three cipher blocks.
        int blockSize = keyLength / 8 - reserveSize;
        int dataLength = encryptData.length;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            int i = 0;
            // The loop runs while unencrypted bytes remain, so empty input yields an empty array;
            // only the last chunk may be shorter than blockSize.
            while (dataLength - i * blockSize > 0) {
                if( dataLength - i * blockSize > blockSize )
                {
                    // doFinal resets the cipher after each call, so the same instance encrypts
                    // every chunk independently.
                    byte[] cache =  cipher.doFinal(encryptData, blockSize*i,blockSize);
                    out.write(cache, 0, cache.length);
                }
                else
                {
                    byte[] cache = cipher.doFinal(encryptData, blockSize*i,dataLength - blockSize*i);
                    out.write(cache, 0, cache.length);
                }
                i++;
            }
            byte[] resData = out.toByteArray();
            return resData;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean verifySignature(byte[] data, byte[] sign, String key) {
        try {
            // Any failure, from key parsing to a malformed signature, is printed and ends in false
            // instead of propagating.
            RSAPublicKey publicKey = parsePublicKey(key);

            Signature signature = java.security.Signature.getInstance("MD5withRSA");
            signature.initVerify(publicKey);
            signature.update(data);

            //验签
            return signature.verify(sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
