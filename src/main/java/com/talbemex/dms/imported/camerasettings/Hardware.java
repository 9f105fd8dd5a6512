package com.talbemex.dms.imported.camerasettings;

/**
 * This class defines the attributes of the Hardware that can be read in from the KB Json format
 */
public class Hardware extends MatchBase {}
