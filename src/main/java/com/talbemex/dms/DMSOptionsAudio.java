/*
 * Holds audio reader options read from a JSON object: a decoder factory name and a buffer length
 * in seconds, both exposed through getters.
 */
package com.talbemex.dms;

import org.json.JSONException;
import org.json.JSONObject;

public class DMSOptionsAudio implements DMSIOptions
{
	private String decoderFactoryName;
	private int bufferSeconds;

	@Override
	public void initWithJSONDictionary(JSONObject jsonDictionary)
	{
		// The exception is only printed, so a field after a missing or mistyped key keeps its
		// prior value.
		try
		{
			this.decoderFactoryName = jsonDictionary.getString("decoderFactoryName");
			this.bufferSeconds = jsonDictionary.getInt("bufferSeconds");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	public String getDecoderFactoryName()
	{
		return decoderFactoryName;
	}

	public int getBufferSeconds()
	{
		return bufferSeconds;
	}

}
