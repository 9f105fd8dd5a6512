package com.talbemex.dms.helpers.audiohelper;

import com.talbemex.dms.internal.SdkInitProvider;

/**
 * The application context for the audio helper: the one SdkInitProvider keeps.
 */
public class AudioInitProvider extends SdkInitProvider {
}
