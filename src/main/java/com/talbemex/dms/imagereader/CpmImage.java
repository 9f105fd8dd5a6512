/*
 * An immutable read result in which a null CPM path stands for no watermark found.
 */
package com.talbemex.dms.imagereader;

/**
 * The outcome of reading one image: whether a watermark was found, and its CPM path.
 */
public class CpmImage
{
	private final String cpmPath;

	public CpmImage(String cpmPath)
	{
		this.cpmPath = cpmPath;
	}

	public boolean getWatermarkFound()
	{
		return cpmPath != null;
	}

	public String getCpmPath()
	{
		return cpmPath;
	}
}
