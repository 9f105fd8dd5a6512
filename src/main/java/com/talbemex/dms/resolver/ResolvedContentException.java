/*
 * Checked exception the resolver classes throw when response JSON or product data is null,
 * unparsable, or has no payoffs.
 */
package com.talbemex.dms.resolver;

public class ResolvedContentException extends Exception
{
	// --------------------------------------------------------------------------------------------
	/**
     * Stock exception.
     * 
     * @param text message printed out
     */
	public ResolvedContentException(String text)
	{
		// The text becomes the getMessage() result, such as "No json or payoffs".
		super(text);
	}
	// ---------------------------------------------------------------------------------------------
}
