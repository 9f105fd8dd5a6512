package com.talbemex.dms.resolver;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Base64Codec;

/**
 * Stateless helper; its only member is a static method.
 */
public final class TalbemexEncoder
{

    public enum ALGORITHM_TYPE
    {
        SHA256,
        SHA512
    }

    //-----------------------------------
    /**
     * Computes an Hash Message Authentification Code (HMAC) of a payload
     *
     * @param payload string to compute hmac on
     * @param keyString string used as the hmac key
     * @param type SHA256 (default) or SHA512
     * @return String computed hmac
     */
    public static String computeHmac(String payload, String keyString, ALGORITHM_TYPE type)
    {
        String digestB64 = "";
        // Any type other than SHA512, including null, selects HMAC-SHA256.
        String algorithm = "HMACSHA256";

        if (type == ALGORITHM_TYPE.SHA512)
        {
            algorithm = "HMACSHA512";
        }

        try
        {
            //get raw bytes for key string
            byte[] keyBytes = keyString.getBytes();

            //create key for the selected HMAC algorithm
            SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);

            //create a new message authentication code with key
            Mac mac = Mac.getInstance(algorithm);

            //initialize mac with key
            mac.init(key);

            //apply algorithm to payload
            mac.update(payload.getBytes());

            //finish processing mac payload
            byte[] digest = mac.doFinal();

            //get digest as String
            digestB64 = Base64Codec.encode(digest, Base64Codec.URL_SAFE);
        }
        catch (NoSuchAlgorithmException nsa)
        {
            nsa.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }

        // If the algorithm or the key is rejected, the empty initial value is returned. A null
        // payload or key throws NullPointerException, which is not caught here.
        return digestB64;
    }

}
