/*
 * Plain holder for one action's parameters, filled through its setters. Every value stays a
 * string, so callers must parse width, height and the rest themselves.
 */
package com.talbemex.dms.imported.camerasettings;

/**
 * The parameters of one KB action, as strings from the KB Json.
 */
public class Parameters {
    /**
     * Each field is null until its setter is called.
     */
    private String width;
    private String height;
    private String limited;
    private String postProcessing;
    private String cameraCorrections;

    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getlimited() { return limited; }
    public void setlimited(String limited) { this.limited = limited; }
    public void setPostProcessing(String postProcessing) { this.postProcessing = postProcessing; }
    public String getCameraCorrections() { return cameraCorrections; }
    public void setCameraCorrections(String cameraCorrections) { this.cameraCorrections = cameraCorrections; }
}
