package com.talbemex.dms.imported.camerasettings;

/**
 *  This class defines the attributes of the ModelName that can be read in from the KB Json format
  */
public class ModelName extends MatchBase {}
