/*
 * A single method, so helpers can set a screen's toolbar without knowing the screen's class.
 */
package com.zalsanor.baseprojectui.interfaces;

/**
 * What a screen offers its helpers: setting the toolbar title and image.
 */
public interface ModuleInterface {

    void setToolbar(String title, boolean showToolbarImage);
}
