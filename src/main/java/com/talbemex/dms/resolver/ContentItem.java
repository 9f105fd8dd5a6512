package com.talbemex.dms.resolver;

import com.talbemex.dms.internal.StringUtils;

import org.json.JSONObject;

/**
 * Describes one content area of a Rich Payoff.
 *
 */
public class ContentItem
{
    /**
     * Title of the single (Rich Payoff) content area
     */
    protected String mTitle;

    /**
     * Sub-Title of the single (Rich Payoff) content area
     */
    protected String mSubTitle;

    /**
     * URL pointing to the thumbnail of this content area
     */
    protected String mThumbnailUrl;

    /**
     * URL to actual HTML 5 Content
     */
    protected String mContent;

    /**
     * action token attached to the payoff response
     */
    protected String mActionToken;

    /**
     * is the content item synthesized rather than coming from the service
     */
    protected boolean mSynthesizedContent;

    //-----------------------------------
    /**
     * Constructs a ContentItem object with separate values of title, subtitle, thumbnail URL, content and action token.
     *
     * @param title string for ContentItem's Title
     * @param subtitle string for ContentItem's SubTitle
     * @param thumbnailURL string for ContentItem's image url
     * @param content string for ContentItem's content
     * @param actionToken string for ContentItem's Action Token
     */
    public ContentItem(String title, String subtitle, String thumbnailURL, String content, String actionToken)
    {
        // Values are stored as given with no checks, so any of them may be null; this constructor
        // always marks the item as not synthesized.
        mTitle = title;
        mSubTitle = subtitle;
        mThumbnailUrl = thumbnailURL;
        mContent = content;
        mActionToken = actionToken;

        // by default synthesized is false
        mSynthesizedContent = false;
    }

    //-----------------------------------
    /**
     * Constructs a ContentItem object with separate values of title, subtitle, thumbnail URL, content, action token and synthesized flag.
     *
     * @param title string for ContentItem's Title
     * @param subtitle string for ContentItem's SubTitle
     * @param thumbnailURL string for ContentItem's image url
     * @param content string for ContentItem's content
     * @param actionToken string for ContentItem's Action Token
     * @param isSynthetic flag to indicate in this is a synthesized ContentItem
     */
    public ContentItem(String title, String subtitle, String thumbnailURL, String content, String actionToken, boolean isSynthetic)
    {
        // Same as the five-argument constructor, but the caller chooses the synthesized flag.
        mTitle = title;
        mSubTitle = subtitle;
        mThumbnailUrl = thumbnailURL;
        mContent = content;
        mActionToken = actionToken;
        mSynthesizedContent = isSynthetic;
    }

    //-----------------------------------
    /**
     * Constructs a ContentItem object with a JSON representation of the full
     * ContentItem.
     *
     * @param payoffObject JSON object for this content item
     */
    protected ContentItem(JSONObject payoffObject)
    {
        // Description defaults to null when absent, while optString("Title") returns "" when Title
        // is absent.
        String description = payoffObject.optString("Description", null);
        String title = payoffObject.optString("Title");
        if (StringUtils.isFieldEmpty(title))
        {
            // Description stands in for a title that StringUtils.isFieldEmpty treats as empty, so
            // mTitle can end up null when Description is also missing.
            title = description;
        }

        String subTitle = payoffObject.optString("Subtitle");
        String imageURL = payoffObject.optString("Image");

        mTitle = title;
        // Content and ActionToken stay null when absent, unlike subtitle and image, which are
        // normalised to "" below.
        mContent = payoffObject.optString("Content", null);
        mActionToken = payoffObject.optString("ActionToken", null);

        // empty subtitle and image are stored as ""
        mSubTitle = (StringUtils.isFieldEmpty(subTitle)) ? "" : subTitle;
        mThumbnailUrl = (StringUtils.isFieldEmpty(imageURL)) ? "" : imageURL;

        // by default synthesized is false
        mSynthesizedContent = false;
    }

    //-----------------------------------
    /**
     * Returns the StandardPayoff's Title string
     *
     * @return StandardPayoff's Title string
     */
    public String getTitle()
    {
        return mTitle;
    }

    //-----------------------------------

    /**
     * Returns the StandardPayoff's Sub-Title string
     *
     * @return StandardPayoff's Sub-Title string
     */
    public String getSubTitle()
    {
        return mSubTitle;
    }

    /**
     * Returns the Action Token for this ContentItem specific to the service.
     *
     * @return String action Token.
     */
    public String getActionToken()
    {
        return mActionToken;
    }

    //-----------------------------------
    /**
     * Returns the StandardPayoff's Thumbnail URL string
     *
     * @return StandardPayoff's Thumbnail URL
     */
    public String getThumbnailUrl()
    {
        return mThumbnailUrl;
    }

    //-----------------------------------
    /**
     * Returns the StandardPayoff's Content string.
     *
     * @return StandardPayoff's Content
     */
    public String getContent()
    {
        return mContent;
    }

    //-----------------------------------
    public boolean isSynthesizedContent()
    {
        return mSynthesizedContent;
    }

    public boolean isInactiveContent()
    {
        // Only an exact, case-sensitive match with the inactive-watermark URL counts as inactive.
        // Null content always gives false.
        if (mContent != null && mContent.compareTo("http://www.talbemex.com/m/inactive-watermark") == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    //-----------------------------------

}
