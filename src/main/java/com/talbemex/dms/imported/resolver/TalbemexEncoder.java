/*
 * Computes an HMAC over a string with a secret key and returns it encoded by ByteEncoder in its
 * default mode.
 */
package com.talbemex.dms.imported.resolver;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ByteEncoder;

/**
 * Class that handles SHA HMAC algorithm.
 */

@SuppressWarnings("WeakerAccess")
final class TalbemexEncoder {

    /**
     * @return the encoded string
     */
    protected static String computeHmac(String string, String secretKey, ALGORITHM_TYPE type) {
        // If the algorithm is missing or the key is rejected, the error is printed and this
        // initial value is returned.
        String ret = "";
        String algorithm = "HMACSHA256";

        // SHA256 and null both fall through to HMACSHA256; only SHA512 switches the algorithm.
        if (type == ALGORITHM_TYPE.SHA512) {
            algorithm = "HMACSHA512";
        }

        try {
            // Both the key and the message are turned into bytes with the platform default charset
            // through getBytes().
            SecretKeySpec shakey = new SecretKeySpec(secretKey.getBytes(), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(shakey);
            mac.update(string.getBytes());
            byte[] rawHmac = mac.doFinal();
            ret = ByteEncoder.encode(rawHmac, ByteEncoder.DEFAULT_MODE);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();

        }

        return ret;
    }


    public enum ALGORITHM_TYPE {
        SHA256,
        SHA512
    }
}
