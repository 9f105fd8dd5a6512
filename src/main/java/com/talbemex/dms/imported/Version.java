/*
 * Holds one public string constant giving the version of this code.
 */
package com.talbemex.dms.imported;

public class Version
{
    /**
     * Callers compile this constant into their own code, so they must be recompiled when it
     * changes.
     */
    public final static String VERSION = "2.0.0.20160830144354";
}
