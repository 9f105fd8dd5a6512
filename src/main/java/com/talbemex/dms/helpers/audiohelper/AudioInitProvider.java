package com.talbemex.dms.helpers.audiohelper;

import com.talbemex.dms.internal.SdkInitProvider;

/**
 * Keeps the application context for the audio helper; declared as a provider in the manifest.
 */
public class AudioInitProvider extends SdkInitProvider {
}
