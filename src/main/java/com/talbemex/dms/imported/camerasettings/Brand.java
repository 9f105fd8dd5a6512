package com.talbemex.dms.imported.camerasettings;

/**
 * This class defines the attributes of the Brand that can be read in from the KB Json format
 */
public class Brand extends MatchBase {}
