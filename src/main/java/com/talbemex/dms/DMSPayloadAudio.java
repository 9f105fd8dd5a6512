package com.talbemex.dms;

import com.talbemex.dms.imported.CpmBase;

public class DMSPayloadAudio extends CpmBase
{
	public static final int S4_TYPE = 255;
	public static final int RE_TYPE = 254;

	/**
	 * The constructor leaves these fields at 0; only later assignment changes them.
	 */
	public long type = 0;
	public long id = 0;
	public long timeReported = 0;

	/**
	 * <p>
	 * Instantiates a new DMS util payload from an audio CPM string.
	 * </p>
	 * 
	 * @param cpm
	 *            the cpm
	 */
	public DMSPayloadAudio(String cpm)
	{
		super(cpm);
	}

}
