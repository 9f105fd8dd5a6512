/*
 * Holds the parsed camera settings KB: its header values, the list of rules, and the one rule
 * picked for this device, which getKBRuleName reports by name.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.List;

/**
 * The in-memory camera settings KB, and the rule of it that applies to this device.
 */
public class CameraSettings {
    private String docType;
    private String kbVersion;
    private String platform;
    List<Rules> rules;
    private Rules deviceRule;

    public void setDocType(String docType) { this.docType = docType; }
    public String getKBVersion() { return kbVersion; }
    public void setKbVersion(String kbVersion) { this.kbVersion = kbVersion; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setRules(List<Rules> rules) { this.rules = rules; }
    Rules getDeviceRule() { return deviceRule; }
    /**
     * Package-private, so only code in this package picks the device rule; until it does,
     * getKBRuleName returns null.
     */
    void setDeviceRule(Rules deviceRule) { this.deviceRule = deviceRule; }

    /**
     * The name of the rule that applies to this device, or null when none does.
     */
    public String getKBRuleName() { return deviceRule == null ? null : deviceRule.getRuleName(); }
}
