/*
 * Holds the library's version string as a compile-time constant.
 */
package com.talbemex.dms;

public class Version
{
	public static final String VERSION = "1.2.1.159545";
}
