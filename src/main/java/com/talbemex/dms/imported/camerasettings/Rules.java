/*
 * Carries one rule of the KB as plain data with no matching logic of its own; CameraSettings keeps
 * a list of these and names the one chosen for the device. Getters hand back the stored objects
 * and list as they are.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.List;

/**
 * One KB rule: the device filters and version ranges it applies to, and its actions.
 * A null filter or bound places no condition.
 */
public class Rules {
    /**
     * actions is null until setActions runs, so check it before iterating.
     */
    private List<Actions> actions;
    private ModelName modelName;
    private Brand brand;
    private Hardware hardware;
    private Manufacturer manufacturer;
    /**
     * The bounds are strings, so comparing them needs parsing: compared as plain text, "10" sorts
     * before "9".
     */
    private String maxDMSDKVersion;
    private String minDMSDKVersion;
    private String maxOSVersion;
    private String minOSVersion;
    /**
     * ruleName is what CameraSettings.getKBRuleName reports once this rule is chosen.
     */
    private String ruleName;

    public List<Actions> getActions() { return actions; }
    public void setActions(List<Actions> actions) { this.actions = actions; }
    public ModelName getModelName() { return modelName; }
    public void setModelName(ModelName modelName) { this.modelName = modelName; }
    public Brand getBrand() { return brand; }
    public void setBrand(Brand brand) { this.brand = brand; }
    public Hardware getHardware() { return hardware; }
    public void setHardware(Hardware hardware) { this.hardware = hardware; }
    public Manufacturer getManufacturer() { return manufacturer; }
    public void setManufacturer(Manufacturer manufacturer) { this.manufacturer = manufacturer; }
    public String getMaxDMSDKVersion() { return maxDMSDKVersion; }
    public void setMaxDMSDKVersion(String maxDMSDKVersion) { this.maxDMSDKVersion = maxDMSDKVersion; }
    public String getMinDMSDKVersion() { return minDMSDKVersion; }
    public void setMinDMSDKVersion(String minDMSDKVersion) { this.minDMSDKVersion = minDMSDKVersion; }
    public String getMaxOSVersion() { return maxOSVersion; }
    public void setMaxOSVersion(String maxOSVersion) { this.maxOSVersion = maxOSVersion; }
    public String getMinOSVersion() { return minOSVersion; }
    public void setMinOSVersion(String minOSVersion) { this.minOSVersion = minOSVersion; }
    public String getRuleName() { return ruleName; }
    public void setRuleName(String ruleName) { this.ruleName = ruleName; }
}
