/*
 * Static helpers for MD5 hashing, DES encryption with Base64 output, hex formatting and string
 * reversal. md5 passes its digest through toHexString, and desEncrypt takes its charset from
 * AdUtil.
 */
package com.cyrovio.ads.util;

import android.text.TextUtils;
import android.util.Base64;

import com.cyrovio.ads.log.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    /**
     * 获得字符串的md5值
     *
     * @param ms
     *            原始数据
     * @return md5
     */
    public static String md5(String ms) {
        String mds = null;
        MessageDigest messageDigest = null;

        try {
            // Only a missing MD5 algorithm is caught, and it gives null; a null ms throws. The
            // input bytes use the platform default charset, and the result is 32 upper-case hex
            // characters.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(ms.getBytes());
            mds = CryptoUtil.toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.log("get md5 error:" + e.getMessage());
        }

        return mds;
    }

    /**
     * DES加密，结果为Base64编码
     *
     * @param strText
     *            原始数据
     * @param strDesKey
     *            密钥
     * @return des
     */
    public static String desEncrypt(String strText, String strDesKey) {
        byte[] byteP1 = null;
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec reads the first 8 bytes of the key. A shorter key throws, so the method
            // returns null; a longer key uses only those 8 bytes.
            DESKeySpec dks = new DESKeySpec(strDesKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            // using DES in ECB mode
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);

            byte data[] = strText.getBytes(AdUtil.AD_ENCODING);
            byte[] byteFina = cipher.doFinal(data);
            // Base64.DEFAULT wraps long lines and ends the output with a newline, so callers that
            // compare strings must allow for it.
            byteP1 = Base64.encode(byteFina, Base64.DEFAULT);// 编码
            return new String(byteP1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把Hash后的byte数组转成16进制字符
     *
     * @param bts
     *            原数组
     * @return 转化后的数据
     */
    public static String toHexString(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF makes the byte unsigned, and the zero pad keeps two digits per
            // byte: -1 gives "ff", and 10 gives "a" and then "0a". All digits are upper-cased at
            // the end.
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des.toUpperCase();
    }

    /**
     * 翻转字符串
     *
     * @param str
     * @return 颠倒的结果
     */
    public static String reverse(String str) {
        return str == null ? null : TextUtils.getReverse(str, 0, str.length()).toString();
    }


}
