package com.talbemex.dms.resolver;

import android.support.annotation.NonNull;

import com.talbemex.dms.internal.StringUtils;
import com.talbemex.dms.payload.Payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class wraps a resolved content, which holds information about the recognized object.
 */
public class ResolvedContent
{
    // fields
    private String correlationKey;
    private String rawJson;
    /**
     * This list is never null. The JSON path fills it in payoff order, and the explicit
     * constructors add exactly one item.
     */
    private List<ContentItem> contentItems = new ArrayList<ContentItem>();
    private ProductDetail productDetail;
    private Payload payload;

    /**
     * Return the resolved payload for this result.
     *
     * @return The resolved payload
     */
    public Payload getPayload()
    {
        return this.payload;
    }

    /**
     * Return the correlation key for this result.
     *
     * @return The correlation key from the backend service
     */
    public String getCorrelationKey()
    {
        return correlationKey;
    }

    /**
     * keep the raw json for the corresponding payload def
     *
     *@return string raw json from the recognizer
     */
    public String getRawJson()
    {
        return rawJson;
    }

    /**
     * List of contents items in this ResolvedContent.
     *
     * @return Array of the ContentItem objects for this resolved content
     */
    @NonNull
    public List<ContentItem> getContentItems()
    {
        return contentItems;
    }

    /**
     * @return boolean
     */
    public boolean isProductDetailAvailable()
    {
        return productDetail != null;
    }

    /**
     *
     * @return ProductDetail
     */
    public ProductDetail getProductDetail()
    {
        return productDetail;
    }

    // constructors

    public ResolvedContent(@NonNull Payload payload, @NonNull String json) throws ResolvedContentException
    {
        // parseJson assigns a payload built from PayloadPath; assigning afterwards makes the
        // caller's payload replace it.
        parseJson(json);
        this.payload = payload;
    }

    /**
     * Constructs a ResolvedContent object with separate values of title, subtitle, thumbnail URL and content, and the specified payload,
     * which then sets to the ContentItems field for this object.
     *
     * @param payload payload for this object
     * @param title string for ResolvedContent's Title
     * @param subtitle string for ResolvedContent's SubTitle
     * @param thumbnailURL string for ResolvedContent's image url
     * @param content string for ResolvedContent's content
     * @param actionToken string for ResolvedContent's Action Token
     */
    public ResolvedContent(Payload payload, String title, String subtitle, String thumbnailURL, String content, String actionToken)
    {
        // correlationKey stays null here, whereas the JSON path stores "" when no ServiceId is
        // present.
        this.payload = payload;
        ContentItem payoff = new ContentItem(title, subtitle, thumbnailURL, content, actionToken);
        contentItems.add(payoff);
    }

    /**
     * Constructs a ResolvedContent object with separate values of title, subtitle, thumbnail URL and content, and the specified payload,
     * which then sets to the ContentItems field for this object.
     *
     * @param payload payload for this object
     * @param title string for ResolvedContent's Title
     * @param subtitle string for ResolvedContent's SubTitle
     * @param thumbnailURL string for ResolvedContent's image url
     * @param content string for ResolvedContent's content
     * @param actionToken string for ResolvedContent's Action Token
     * @param correlationKey -- server's correlation key
     * @param resolveFailed flag marking the content item as synthesized
     */
    public ResolvedContent(Payload payload, String title, String subtitle, String thumbnailURL, String content, String actionToken, String correlationKey, boolean resolveFailed)
    {
        this.payload = payload;
        this.correlationKey = correlationKey;
        // resolveFailed becomes the item's synthesized flag.
        ContentItem payoff = new ContentItem(title, subtitle, thumbnailURL, content, actionToken, resolveFailed);
        contentItems.add(payoff);
    }

    /**
     * Constructor
     *
     * @param json string for JSon response object
     *
     * @throws ResolvedContentException
     */
    public ResolvedContent(String json) throws ResolvedContentException
    {
        // A null json string does not throw; it leaves payload, correlationKey, rawJson and
        // productDetail null and the list empty.
        parseJson(json);
    }

    private void parseJson(String json) throws ResolvedContentException
    {
        if (json != null)
        {
            // fields coming from json
            String response = null;
            String payloadPath = null;

            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new ResolvedContentException("Error parsing JSON");
            }

            payloadPath = jsonObject.optString("PayloadPath", null);
            payload = new Payload(payloadPath);
            response = jsonObject.optString("Result", null);

            // check for and grab the payoffs
            payloadPath = jsonObject.optString("PayloadPath", null);
            // ServiceId from the response is exposed as the correlation key.
            correlationKey = jsonObject.optString("ServiceId", null);

            // the correlation key is optional; store "" when there is none
            if (StringUtils.isFieldEmpty(correlationKey))
            {
                correlationKey = "";
            }

            rawJson = json;

            JSONArray payoffs = jsonObject.optJSONArray("Payoffs");

            // Result, Payoffs and PayloadPath must all be present; a missing one aborts
            // construction with an exception.
            if ((response == null) || (payoffs == null) || (payloadPath == null))
            {
                throw new ResolvedContentException("No json or payoffs");
            }

            // An empty Payoffs array is rejected the same way, so a parsed object always holds at
            // least one item.
            if (payoffs.length() == 0)
            {
                throw new ResolvedContentException("No json or payoffs");
            }

            // parse & store standard payoffs from resolver
            for (int i = 0; i < payoffs.length(); ++i)
            {
                JSONObject standardPayoffJSON;
                try
                {
                    // An element that is not a JSON object raises ClassCastException here instead
                    // of ResolvedContentException.
                    standardPayoffJSON = (JSONObject) payoffs.get(i);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    throw new ResolvedContentException("Error getting payoff");
                }

                ContentItem item = new ContentItem(standardPayoffJSON);
                contentItems.add(item);
            }

            // look for optional product detail -- not required so continue no matter what
            JSONObject productDetails;
            try
            {
                // A missing or non-object ProductDetails throws JSONException before ProductDetail
                // is built, leaving productDetail null.
                productDetails = jsonObject.getJSONObject("ProductDetails");
                productDetail = new ProductDetail(productDetails);
            }
            catch (JSONException e)
            {
                // product detail is optional; ignore parse failures
            }
        }
    }
}
