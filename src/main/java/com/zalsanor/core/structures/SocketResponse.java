/*
 * Gson target for a status flag, host and port; absent keys leave false, null and 0.
 */
package com.zalsanor.core.structures;

import com.google.gson.annotations.SerializedName;

/**
 * Defines a socket JSON response.
 */
public class SocketResponse {

    @SerializedName("status") public boolean status;
    @SerializedName("host") public String host;
    @SerializedName("port") public int port;
}
