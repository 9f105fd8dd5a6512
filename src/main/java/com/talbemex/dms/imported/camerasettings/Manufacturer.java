package com.talbemex.dms.imported.camerasettings;

/**
 * This class defines the attributes of the Manufacturer that can be read in from the KB Json format
 */
public class Manufacturer extends MatchBase {}
