/*
 * Contract for any model that can expose a single URL through getUrl.
 */
package com.raldatia.doubleaccion.data.models;

public interface ModuleUrl {
    String getUrl();
}
