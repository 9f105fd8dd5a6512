/*
 * Holds reader settings as string key/value pairs. Setting a key again replaces its value, and
 * getValue returns null for an absent key. BaseReader.isOptionSet compares values with exact
 * string equality.
 */
package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.Set;

/**
 * interface definitions for communicating decoder options and other settings
 */
public class ReaderOptions {
    public Set<String> getKeys(){return(values.keySet());}
    public String getValue(String key){return(values.get(key));}
    public void setValue(String key, String data){ values.put(key, data);}
    private HashMap<String,String> values;
    static public final String InvertedBarcodeInterval = "InvertedReadInterval";

    public ReaderOptions(){values = new HashMap<>();}
}
