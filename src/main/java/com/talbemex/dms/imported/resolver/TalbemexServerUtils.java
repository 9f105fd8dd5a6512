/*
 * Signs outgoing POST requests with an access key and a secret. buildHttpPost attaches the JSON
 * body and headers, then puts an HMAC-SHA512 signature of the date, media type, length and path
 * into the Authorization header.
 */
package com.talbemex.dms.imported.resolver;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Class specific to Talbemex servers.
 */
public class TalbemexServerUtils {
    private String accessKey;
    private String secretKey;

    public TalbemexServerUtils(String accessKey, String secretKey) {

        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /**
     * @param post        HttpPost object
     * @param strPathAndQuery current path and query
     * @param ajsonRequest JSON request body, may be null
     */
    public HttpPost buildHttpPost(HttpPost post, String strPathAndQuery, String ajsonRequest) throws UnsupportedEncodingException {

        Date theDate = new Date();
        // Formats the current time in GMT with a US locale, so day and month names stay in English
        // whatever the device locale is.
        SimpleDateFormat rfc1123LocalDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);

        Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"), Locale.US);

        rfc1123LocalDateFormat.setCalendar(calendar);



        String GMTDateTime = rfc1123LocalDateFormat.format( theDate ) + " GMT";

        // Without a body the signed length is the literal "0". With a body it is the UTF-8 byte
        // count, so "{}" gives "2".
        String strContentLength = "0";
        if (ajsonRequest != null) {
            StringEntity rawEntity = new StringEntity(ajsonRequest, "UTF-8");
            post.setEntity(rawEntity);


            final int contentLength = (int) post.getEntity().getContentLength();

            strContentLength  = String.valueOf(contentLength);
        }

        String strMediaType = "application/json; charset=utf-8";

        // set content type header
        post.setHeader("Content-Type",  strMediaType);
        post.setHeader("Date",  GMTDateTime);

        String strCanonicalizedHeaders = GMTDateTime + "\n"+ strMediaType +"\n"+ strContentLength;

        String strHttpMethodUpper = "POST";

        // The signed text is "POST", the date, the media type, the length and strPathAndQuery
        // joined by newlines. The Date and Content-Type headers set above carry the same values.
        String strStringToSign = strHttpMethodUpper + "\n" + strCanonicalizedHeaders + "\n" + strPathAndQuery;
        String strSignature = TalbemexEncoder.computeHmac(strStringToSign, secretKey, TalbemexEncoder
                .ALGORITHM_TYPE.SHA512);
        // The header value is the access key, a colon, then the encoded signature.
        String strAuthHeader = accessKey+":"+strSignature;

        post.setHeader("Authorization",strAuthHeader);
        post.setHeader("Cache-Control", "no-transform");
        post.addHeader("Accept-Encoding", "gzip");

        return post;

    }
}
