/*
 * Declares read access to an image string, a name and an integer module id.
 */
package com.zalsanor.core.models;

public interface ModuleImageText {
    String getImage();

    String getName();

    int getModuleId();

}
