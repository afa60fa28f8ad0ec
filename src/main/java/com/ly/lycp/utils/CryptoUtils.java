/*
 * Groups stateless crypto helpers used elsewhere in the SDK: a keyed MAC under the "LyacSHA1"
 * algorithm name, AES encryption and decryption with or without a CBC IV, key and IV generation,
 * SHA-1 and MD5 digests, and hex conversion. generateCToken chains several of them: it joins the
 * inputs, AES-encrypts them with a key decoded from hex, hashes the result with SHA-1 and returns
 * hex. Most helpers catch security exceptions and return null; some also report the failure as a
 * CountlyUtil error event.
 */
package com.ly.lycp.utils;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class CryptoUtils {
    /**
     * Used as the algorithm name for both Mac and KeyGenerator; if the provider lacks it, lyacSha1
     * and generateLyacSha1Key return null.
     */
    private static final String LYACSHA1 = "LyacSHA1";
    private static final String AES_CBC = "AES/CBC/PKCS5Padding";
    private static final String AES = "AES";
    private static final int DEFAULT_AES_KEYSIZE = 128;
    private static final int DEFAULT_LYACSHA1_KEYSIZE = 160;
    private static final int DEFAULT_IVSIZE = 16;

    private static final String secretKey = "";


    /**
     * One shared SecureRandom that supplies the IVs from generateIV.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * 使用 LyacSHA1 计算 mac，失败时返回 null
     *
     * @param uniCoData 数据
     * @param secretKey 秘钥
     */
    public static byte[] lyacSha1(byte[] uniCoData, byte[] secretKey, String cloudID, String extraId, int transactionId) {
        byte[] mac = null;

        try {
            // The key bytes are used as given, with no hex decoding.
            Key key = new SecretKeySpec(secretKey, LYACSHA1);
            Mac hmac = Mac.getInstance(LYACSHA1);
            hmac.init(key);
            mac = hmac.doFinal(uniCoData);
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "lyacSha1 : " + e.toString());
            // A failure is reported through CountlyUtil as event 12200 and the method then returns
            // null.
            CountlyUtil.recordErrorEvent("CryptoUtils::lyacSha1::"+e.toString(),cloudID, extraId, transactionId);
        }
        return mac;
    }

    /**
     * @param expectedMac 期望的Mac
     * @param uniCoData   数据
     * @param secretKey   秘钥
     * @return
     */
    public static boolean isMacValid(byte[] expectedMac, byte[] uniCoData, byte[] secretKey, String cloudID, String extraId, int transactionId) {
        byte[] calculatedMac = lyacSha1(uniCoData, secretKey, cloudID, extraId, transactionId);

        // Compares the arrays byte by byte, including their length.
        return Arrays.equals(expectedMac, calculatedMac);
    }


    /**
     * 生成lyac sha1 run_key
     *
     * @return
     */
    public static byte[] generateLyacSha1Key() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(LYACSHA1);
            keyGen.init(DEFAULT_LYACSHA1_KEYSIZE);
            // Yields 160 bits, that is 20 bytes of key material.
            return keyGen.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "generateLyacSha1Key : " + e.toString());
            return null;
        }
    }

    /**
     * 获取accesstoken的MAC
     *
     * @param streamId
     * @param token
     * @param cl
     * @param deviceId
     * @param appKeyId
     * @return
     */
    public static String generateCToken(String streamId, String token, String cl, String deviceId, String appKeyId, String sessionKey) {
        String result = null;
        try {
            StringBuilder accessToken = new StringBuilder();
            // The order token, cl, streamId, deviceId, appKeyId is part of the result; a null part
            // is appended as the text "null".
            accessToken.append(token).append(cl).append(streamId).append(deviceId).append(appKeyId);

            // sessionKey must be hex for a valid AES key length; for example 32 hex characters
            // give a 16-byte key.
            byte[] e = aesEncrypt(accessToken.toString().getBytes(), hexStringToByte(sessionKey));
            byte[] sha1 = sha1(e);
            // SHA-1 gives 20 bytes, so a successful result is 40 hex characters.
            result = byteToHexString(sha1);

        } catch (Exception e) {
            // The token is passed as the extraId of the error event.
            CountlyUtil.recordErrorEvent("CryptoUtils::generateCToken::"+e.toString(), null, token, 0);
            LogUtils.e(AES, "generateCToken : " + e.toString());
        }
        return result;
    }

    public static String generateCToken(String mac, String sessionKey) {
        String result = null;
        try {
            // Same pipeline as the other overload, but the caller's string replaces the joined
            // fields.
            byte[] e = aesEncrypt(mac.getBytes(), hexStringToByte(sessionKey));
            byte[] sha1 = sha1(e);
            result = byteToHexString(sha1);

        } catch (Exception e) {
            CountlyUtil.recordErrorEvent("CryptoUtils::generateCToken::"+e.toString(), null, null, 0);
            LogUtils.e(AES, "generateCToken : " + e.toString());
        }
        return result;
    }

    public static byte[] aesEncrypt(byte[] input, byte[] run_key) {
        return aes(input, run_key, Cipher.ENCRYPT_MODE);
    }

    public static String aesEncrypt(String url, String key) {
        // The key string's bytes are used directly as the AES key, so their length must be 16, 24
        // or 32; the ciphertext is Base64 on one line.
        return Base64.encodeToString(aesEncrypt(url.getBytes(), key.getBytes()), Base64.NO_WRAP);
    }

    /**
     * 使用 AES-CBC 加密
     *
     * @param input   二进制 inpunt
     * @param run_key 128、192、256 bits 的 key
     * @param iv      16 bytes 的 IV
     * @return 加密后的数据
     */
    public static byte[] aesEncrypt(byte[] input, byte[] run_key, byte[] iv) {
        return aes(input, run_key, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * 使用 AES 解密
     *
     * @param input   二进制 inpunt
     * @param run_key 128、192、256 bits 的 key
     * @return 解密后的数据
     */
    public static String aesDecrypt(byte[] input, byte[] run_key) {
        // A null result from aes passes through as null; decoded bytes use the platform default
        // charset.
        byte[] result = aes(input, run_key, Cipher.DECRYPT_MODE);
        if (result == null)
            return null;

        return new String(result);
    }

    /**
     * 使用 AES-CBC 解密
     *
     * @param input   二进制 inpunt
     * @param run_key 128、192、256 bits 的 key
     * @param iv      16 bytes 的 IV
     * @return 解密后的数据
     */
    public static String aesDecrypt(byte[] input, byte[] run_key, byte[] iv) {
        byte[] result = aes(input, run_key, iv, Cipher.DECRYPT_MODE);
        if (result == null)
            return null;

        return new String(result);
    }

    private static byte[] aes(byte[] input, byte[] run_key, int mode) {
        SecretKey key;
        byte[] result = null;
        try {
            key = new SecretKeySpec(run_key, AES);
            // Only "AES" is named, so mode and padding are the provider defaults and no IV is
            // passed; data encrypted here must be decrypted by this same overload.
            Cipher cipher = Cipher.getInstance(AES);

            cipher.init(mode, key);
            result = cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "aes : " + e.toString());
        }
        return result;
    }

    private static byte[] aes(byte[] input, byte[] run_key, byte[] iv, int mode) {
        byte[] result = null;
        try {
            SecretKey key = new SecretKeySpec(run_key, AES);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
            // CBC with PKCS5 padding; iv must be exactly 16 bytes, and the same IV is needed to
            // decrypt.
            Cipher cipher = Cipher.getInstance(AES_CBC);
            cipher.init(mode, key, ivSpec);
            result = cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "aes : " + e.toString());
        }
        return result;
    }

    /**
     * 生成秘钥，默认大小128位
     *
     * @return
     */
    public static byte[] generateAesKey() {
        // 128 bits gives a 16-byte key.
        return generateAesKey(DEFAULT_AES_KEYSIZE);
    }

    /**
     * 生成秘钥
     *
     * @param keySize 秘钥大小
     * @return
     */
    public static byte[] generateAesKey(int keySize) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(AES);
            // keySize is in bits, for example 128, 192 or 256.
            keyGen.init(keySize);
            return keyGen.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "generateAesKey : " + e.toString());
            return null;
        }
    }

    /**
     * 生成16 bytes 的 IV
     */
    public static byte[] generateIV() {
        byte[] bytes = new byte[DEFAULT_IVSIZE];
        random.nextBytes(bytes);
        return bytes;
    }


    public static String byteToHexString(byte[] tmp) {
        StringBuffer mess = new StringBuffer();
        String st = "";

        for (int n = 0; n < tmp.length; n++) {
            // A negative byte such as -85 gives "ffffffab", of which the last two characters "ab"
            // are kept; 5 gives "5", padded to "05".
            st = Integer.toHexString((int) tmp[n]);
            if (st.length() > 3) {
                mess.append(st.substring(6));
            } else {
                if (st.length() < 2) {
                    mess.append("0" + st);
                } else {
                    mess.append(st);
                }
            }
        }
        return mess.toString();
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToByte(String hexString) {
        // An odd-length string loses its last character, and a pair that fails to parse leaves a
        // zero byte; for example "0aff" gives {0x0a, 0xff}.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (0xff & Integer.parseInt(hexString.substring(
                        i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                LogUtils.e(AES, "hexStringToByte : " + e.toString());
                ThrowableExtension.printStackTrace(e);
            }
        }

        return bytes;
    }

    /**
     * @param length 需要获取的随机字符串长度
     * @return 返回随机字符串
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Draws each character from 26 lowercase letters and 10 digits using a plain Random.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // SHA1
    ///////////////////////////////////////////////////////////////////////////
    /**
     * SHA1
     *
     * @param input
     * @return
     */
    public static byte[] sha1(byte[] input) {
        // A single unsalted pass, giving 20 bytes or null on failure.
        return digest(input, "SHA-1", null, 1);
    }


    /**
     * 按指定算法对输入进行散列，可加盐、可多次迭代.
     */
    private static byte[] digest(byte[] input, String algorithm, byte[] salt, int iterations) {
        byte[] enData = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The salt is fed in once, before the input, and only into the first pass.
            if (salt != null) {
                digest.update(salt);
            }
            enData = digest.digest(input);

            // With iterations n the output is hashed n−1 more times; for 1 or less there is a
            // single pass.
            for (int i = 1; i < iterations; i++) {
                digest.reset();
                enData = digest.digest(enData);
            }
        } catch (GeneralSecurityException e) {
            LogUtils.e(AES, "digest ：" + e.toString());
        }
        return enData;
    }

    public static final String md5(final String s, String extraId) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            // String bytes use the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF and left-padding gives two lowercase hex digits per byte, 32
                // in all.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            CountlyUtil.recordErrorEvent("CryptoUtils::md5::"+e.toString(), null, extraId, 0);
            ThrowableExtension.printStackTrace(e);
        }
        // On a missing algorithm the input string is returned unchanged instead of a hash.
        return s;
    }
}
