/*
 * Holds barcode reader flags read from a JSON object: whether to read 1D barcodes and whether to
 * read QR codes.
 */
package com.talbemex.dms;

import org.json.JSONException;
import org.json.JSONObject;

public class DMSOptionsBarCode implements DMSIOptions
{
	// READ_1D_BARCODES by default is false.
	// READ_QRCODES by default is false.
	private boolean read1DBarcodes = false;
	private boolean readQRCodes = false;
	public String codeType;

	@Override
	public void initWithJSONDictionary(JSONObject jsonDictionary)
	{
		try
		{
			// A flag is true only for the integer 1, so 0 or 2 both give false. A missing key
			// leaves this flag and any later one unchanged.
			this.read1DBarcodes = jsonDictionary.getInt("read1DBarcodes") == 1 ? true : false;
			this.readQRCodes = jsonDictionary.getInt("readQRCodes") == 1 ? true : false;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isRead1DBarcodes()
	{
		return read1DBarcodes;
	}

	public boolean isReadQRCodes()
	{
		return readQRCodes;
	}

}
