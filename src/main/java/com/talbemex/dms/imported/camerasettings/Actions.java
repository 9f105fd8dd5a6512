/*
 * A plain holder filled from the KB Json; CameraOptimizer acts on the "previewSize" name and skips
 * any action whose parameters are null.
 */
package com.talbemex.dms.imported.camerasettings;

/**
 * One action of a KB rule: its name and its parameters (null when the KB gives none).
 */
public class Actions {
    private String action;
    private Parameters parameters;

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public Parameters getParameters() { return parameters; }
    public void setParameters(Parameters parameters) { this.parameters = parameters; }
}
