/*
 * Holds the user fields or error text Gson parses from a back-office reply. Age and sex are boxed,
 * so absent keys stay null.
 */
package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of the message returned by BackOffice
 */
public class ContentData {

    @SerializedName("user_id") public String userId;
    @SerializedName("user_viewer") public String userViewer;
    @SerializedName("user_sex") public Integer userSex;
    @SerializedName("user_age") public Integer userAge;
    @SerializedName("nombre") public String nombre;
    @SerializedName("error") public String errorMessage;
}
