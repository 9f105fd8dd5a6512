/*
 * An immutable value that DMSIImageReader subclasses pass to DMS_Notify_Marks, so a handler gets
 * the payload, the reader's name and the offset together.
 */
package com.talbemex.dms;

import com.talbemex.dms.payload.Payload;

/**
 * A mark read by a reader: its payload, the reader's name and the read's time offset.
 */
public class DMSMessage
{
	public final Payload payload;
	public final String readerName;
	public final int offset;

	public DMSMessage(Payload payload, String readerName, int offset)
	{
		this.payload = payload;
		this.readerName = readerName;
		this.offset = offset;
	}
}
