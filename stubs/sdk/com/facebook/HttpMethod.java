package com.facebook;

/**
 * Stand-in for the Facebook SDK's HTTP methods of a Graph request.
 */
public enum HttpMethod {
    /**
     * Only GET exists here; the SDK's enum also has POST and DELETE.
     */
    GET
}
