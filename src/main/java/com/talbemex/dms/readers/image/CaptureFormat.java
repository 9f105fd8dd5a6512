package com.talbemex.dms.readers.image;

/**
 * Image formats accepted by the image readers.
 **/
public enum CaptureFormat {
  /**
   * YUV420 image frames.
   */
  YUV420,

  /**
   * Processing a 32bit pixel frame that is ARGB format.
   */
  ARGB8888,
}
