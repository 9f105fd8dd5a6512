/*
 * Maps string keys to arbitrary objects, and the static strings name metadata keys. The copy
 * constructor builds a new map holding the same value objects, so keys can change independently
 * but values stay shared.
 */
package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * container for passing data to StatusListeners, ReadResults and other metadata
 */
public class DataDictionary {
    static public final String Scale = "Scale" ;
    static public final String Rotation = "Rotation" ;
    static public final String FrameNumber = "FrameNumber" ;
    static public final String FrameDropped = "FrameDropped";
    static public final String SymbologiesProcessed = "SymbologiesProcessed" ;
    static public final String Decode = "Decode_" ;

    /**
     * Returns the live map, not a copy, so writes through it change this dictionary.
     */
    public Map<String, Object> getMap(){return(map);}
    public Set<String> getKeys(){return(map.keySet());}
    public Object getValue(String key){return(map.get(key));}
    public void setValue(String key, Object data){ map.put(key, data);}
    private HashMap<String,Object> map;

    public DataDictionary(){map = new HashMap<String, Object>();}

    /**
     * The master must be non-null.
     */
    public DataDictionary(DataDictionary master) {
        map = new HashMap<String, Object>();
        map.putAll(master.getMap());
    }
}
