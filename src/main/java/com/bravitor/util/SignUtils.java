/*
 * Computes HMAC-SHA1 signatures over UTF-8 text. getSign16, the variant YDDataHelper uses, keys
 * the MAC with the secret as given and returns lowercase hex. The getSign overloads key it with
 * the secret plus "&" and return Base64 through BASE64EncoderStream. Errors are printed, and
 * getSign16 then returns "".
 */
package com.bravitor.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    // 定义加密方式  
    private final static String HMAC_SHA1 = "HmacSHA1";
    private final static String UTF8 = "UTF-8";

    private static byte[] getHmacSHA1(String data, String oauthAccessTokenSecret) {
        // Secret "k" keys the MAC with "k&"; a null secret becomes "null&".
        String consumerKey = oauthAccessTokenSecret + "&";
        byte[] rawHmac = null;
        try {
            byte[] baseStr = data.getBytes(UTF8);
            byte[] keyBytes = consumerKey.getBytes(UTF8); // our sign key  
            SecretKeySpec key = new SecretKeySpec(keyBytes, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(key);
            rawHmac = mac.doFinal(baseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawHmac;
    }

    private static String getSign(byte[] rawHmac) {
        return new String(BASE64EncoderStream.encode(rawHmac));
    }

    /**
     * Joins the three parts with "&" before signing, so "GET", "/a" and "x=1" sign "GET&/a&x=1".
     */
    public static String getSign(String param0, String param1, String param2, String oauthAccessTokenSecret) {
        return getSign(getHmacSHA1(param0 + "&" + param1 + "&" + param2, oauthAccessTokenSecret));
    }

    public static String getSign(String path, String oauthAccessTokenSecret) {
        return getSign(getHmacSHA1(path, oauthAccessTokenSecret));
    }

    public static String getSign16(String str, String hashSecret) {
        String sign_result = "";
        try {
            byte[] byteStr = str.getBytes(UTF8);
            byte[] hashKey = hashSecret.getBytes(UTF8);
            SecretKeySpec key = new SecretKeySpec(hashKey, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(key);
            byte[] byteResult = mac.doFinal(byteStr);
            // HMAC-SHA1 yields 20 bytes, so the result is 40 hex characters. A null secret or text
            // throws inside the try and yields "".
            sign_result = bytesToHexString(byteResult).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign_result;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads values below 0x10, so byte 5 becomes "05".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
