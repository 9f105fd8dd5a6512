/*
 * Gson fills facebookFriends from the "data" array and each friend's id from "id"; fields stay
 * null when their keys are absent.
 */
package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Representation of the Facebook friends list JSON: the friends come under "data".
 */
public class FacebookFriendsResponse {

    @SerializedName("data") public List<FacebookFriend> facebookFriends;

    /**
     * One friend; only its id is used.
     */
    public class FacebookFriend {

        @SerializedName("id") public String id;
    }
}
