/*
 * Abstract base for named, tagged content that owns media files: subclasses list those files in
 * mediaContents and fetch them in downloadMediaContents using the paths from Config.
 */
package com.zalsanor.core.models;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.utils.Config;

import java.util.List;

public abstract class TWMediaContent  extends TWObject{
    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    public String subName;

    @SerializedName("HashTag")
    public String hashTag;


    /**
     *
     * @return A list of medias to get their image and other media contents.
     */
    public abstract List<TWFile> mediaContents();

    public abstract void downloadMediaContents(Config configPaths);
}
