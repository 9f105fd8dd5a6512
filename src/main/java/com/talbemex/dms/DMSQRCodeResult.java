/*
 * Wraps a scanned QR code string, passing it to the resolver base and keeping it to read back, and
 * reports whether it holds a non-ASCII character.
 */
package com.talbemex.dms;

import com.talbemex.dms.imported.utils.QRCodeResolver;

import java.io.UnsupportedEncodingException;

public class DMSQRCodeResult extends QRCodeResolver
{
	protected String mCode;

	public boolean containsMultiByte()
	{
		for (char c : mCode.toCharArray())
		{
			try
			{
				// For example, 'A' encodes to 1 byte and 'é' to 2, so the scan stops at 'é'.
				if (Character.toString(c).getBytes("UTF-8").length != 1)
				{
					return true;
				} 
			} catch (UnsupportedEncodingException e)
			{
				return false;
			}
			
		}

		return false;
	}

	public String getCode()
	{
		return mCode;
	}

	public DMSQRCodeResult(String code)
	{
		super(code);
		mCode = code;
	}

}
