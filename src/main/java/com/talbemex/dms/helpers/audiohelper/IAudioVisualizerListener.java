/*
 * Callback that gets audio buffers and their valid length for drawing.
 */
package com.talbemex.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

interface IAudioVisualizerListener {
  void onAudioData(ByteBuffer b, int nbuffLength);
}
