/*
 * Describes the initial payload, which Gson maps onto these public fields by the exact key in each
 * @SerializedName, case included. Renaming a Java field is harmless, but changing a key string
 * silently drops that value. Every scalar value is typed as String, so callers converting one must
 * handle null and text that does not parse. A list whose key is absent comes back null, not empty,
 * so callers must check before iterating.
 */
package com.zalsanor.core.structures.initialJSON;

import com.google.gson.annotations.SerializedName;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.TWFile;

import java.util.List;

/**
 * JSON template for the initial JSON file
 */
public class InitialJSONResponse {

    @SerializedName("Categories")
    public List<Category> categories;

    @SerializedName("Campaings")
    public List<Campaign> campaings;

    /**
     * Parsed from a separate key from the campaigns list above. Both hold Campaign objects, so
     * only the key tells them apart.
     */
    @SerializedName("Obsoletas")
    public List<Campaign> deprecatedCampaings;

    @SerializedName("Files")
    public List<TWFile> fileDatas;

    @SerializedName("Licencia")
    public String licencia;

    @SerializedName("ApplicationTitle")
    public String applicationTitle;

    /**
     * Modules, Container and Abstract all parse into ModuleData lists. The key alone decides which
     * list an entry lands in.
     */
    @SerializedName("Modules")
    public List<ModuleData> modules;

    @SerializedName("ModulesConfig")
    public List<ModuleConfigData> modulesConfig;

    @SerializedName("Container")
    public List<ModuleData> containers;

    @SerializedName("Abstract")
    public List<ModuleData> abstractModules;

    @SerializedName("LoadTime")
    public String loadTime;

    @SerializedName("Intereses")
    public List<String> intereses;

    @SerializedName("ShareResources")
    public List<ShareResourcesData> shareResources;

    @SerializedName("BackgroundImage")
    public String backgroundImage;

    @SerializedName("BackgroundInitialLayer")
    public String backgroundInitialLayer;

    @SerializedName("Patrocinador")
    public String patrocinador;

    @SerializedName("PatrocinadorB")
    public String patrocinadorB;

    @SerializedName("fluzo")
    public String fluzoUrl;

    @SerializedName("RefreshInterval")
    public String refreshInterval;

    @SerializedName("fkey")
    public String fluzoKey;

    @SerializedName("s_timer")
    public String switchTimer;

    @SerializedName("PayloadID")
    public String payloadID;

    @SerializedName("PayloadTimeStamp")
    public String payloadTimeStamp;

    @SerializedName("vId")
    public String vId;

    @SerializedName("twitterUrl")
    public String twitterUrl;

    @SerializedName("facebookUrl")
    public String facebookUrl;

    @SerializedName("aqua_version")
    public String aqua_version;

    @SerializedName("aqua_url")
    public String aqua_url;

    @SerializedName("rv")
    public String rv;

    @SerializedName("rvAndroid")
    public String rvAndroid;

    @SerializedName("nu")
    public String nu;

    @SerializedName("nuAndroid")
    public String nuAndroid;

    @SerializedName("Id")
    public String id;

    @SerializedName("Contest")
    public List<String> contest;

    @SerializedName("Programs")
    public List<String> programs;
}
