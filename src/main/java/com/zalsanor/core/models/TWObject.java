package com.zalsanor.core.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

/**
 * Superclass of all event module elements.
 */
@Parcel
public class TWObject {

    /**
     * Id of an element.
     */
    @SerializedName(alternate = {"file_id"}, value = "Id")
    public int id;

    /**
     * Condition to activate an element
     */
    @SerializedName("Condition")
    public String condition;

    /**
     * Viewed tags to add to a visitor
     */
    @SerializedName("TagV")
    public String viewedTags;

    /**
     * Saved tags to add to a visitor
     */
    @SerializedName("TagG")
    public String savedTags;

    /**
     * Shared tags to add to a visitor
     */
    @SerializedName("TagC")
    public String sharedTags;

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof TWObject
                && ((TWObject) o).id == id
                || super.equals(o);
    }

    /**
     * Get a list with the tags viewed
     *
     * @return The list with tags viewed
     */
    public List<String> getTagsViewed() {
        return this.viewedTags != null
                ? Arrays.asList(viewedTags.split(",\\s*"))
                : null;
    }

    /**
     * Set the tags viewed
     *
     * @param tags The list of tags viewed
     */
    public void setViewedTags(List<String> tags) {
        if (tags != null) {
            this.viewedTags = TextUtils.join(", ", tags);
        }
    }

    /**
     * Get a list with the tags saved
     *
     * @return The list with tags saved
     */
    public List<String> getSavedTags() {
        return this.savedTags != null
                ? Arrays.asList(savedTags.split(",\\s*"))
                : null;
    }

    /**
     * Set the tags saved
     *
     * @param tags The list of tags saved
     */
    public void setSavedTags(List<String> tags) {
        if (tags != null) {
            this.savedTags = TextUtils.join(", ", tags);
        }
    }

    /**
     * Get a list with the tags shared
     *
     * @return The list with tags shared
     */
    public List<String> getSharedTags() {
        return this.sharedTags != null
                ? Arrays.asList(sharedTags.split(",\\s*"))
                : null;
    }

    /**
     * Set the tags shared
     *
     * @param tags The list of tags shared
     */
    public void setSharedTags(List<String> tags) {
        if (tags != null) {
            this.sharedTags = TextUtils.join(", ", tags);
        }
    }

    /**
     * A list of tags as an array for storing; no tags of a kind give null, stored as "".
     */
    static String[] toArray(List<String> tags) {
        return tags == null ? null : tags.toArray(new String[0]);
    }
}
