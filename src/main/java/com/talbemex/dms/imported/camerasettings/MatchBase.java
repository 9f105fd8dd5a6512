package com.talbemex.dms.imported.camerasettings;

import java.util.List;

/**
 * This class is the base class used for brand,modelname and manufacturer objects, and defines the attributes which are used
 * in defining filter matches to determine if the rule applies to the current device or not.
 */
public class MatchBase {

    /**
     * match criteria
     * contains - list of strings that the model or product name should contain for rule to apply.
     * matches - list of string that match exactly to the model name or product.
     * startsWith - list of strings that the model name or product name must startWith in order for the rule to apply.
     */
    private List<String> matches;
    private List<String> startsWith;
    private List<String> contains;

    /**
     * Each list is null, not empty, when the KB omits the key or gives an empty array. Read with a
     * null check.
     */
    public List<String> getMatches() {
        return matches;
    }

    public void setMatches(List<String> matches) {
        this.matches = matches;
    }

    public List<String> getContains() {
        return contains;
    }

    public void setContains(List<String> contains) {
        this.contains = contains;
    }

    public List<String> getStartsWith() {
        return startsWith;
    }

    public void setStartsWith(List<String> startsWith) {
        this.startsWith = startsWith;
    }

}
