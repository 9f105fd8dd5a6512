/*
 * Callback that gets each buffer the recording thread reads, called on that thread.
 */
package com.talbemex.dms.helpers.audiohelper;

import java.nio.ByteBuffer;

interface AudioServiceListenerBase {
  void onUpdateBuffer(ByteBuffer b);
}
