/*
 * Implemented by option sets that fill themselves from a parsed JSONObject.
 */
package com.talbemex.dms;

import org.json.JSONObject;

/**
 * Reader options read from a JSON dictionary.
 */
public interface DMSIOptions
{
	void initWithJSONDictionary(JSONObject jsonDictionary);
}
