package com.talbemex.dms.helpers.audiohelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.nio.ByteBuffer;

/**
 * All drawing state lives in static fields, so every caller shares and overwrites it.
 */
class AudioVisualizer {
  private static final Matrix mCircleMatrix = new Matrix(); // a matrix for scaling the bitmaps
  private static final int mnvMaxDeviation = 8;
  private static float mfvDegPerValue;

  /**
   * Full scale maps to 1 pixel. oscilloscope uses this value for its first point on the very first
   * call.
   */
  private static float mfSlope = 1f / 0x7FFF;

  private static float lastY = 0;
  private static int length = 0;

  private static float lastX = 0;
  private static float y = 0;

  private static float linearScale = 0;

  public static void bitmapPulse(float[] fftBuff, Canvas canvas, Paint paint, int nScreenWidth,
      int nScreenHeight, Bitmap bitmap, int nBeatFrequencyMin, int nBeatFrequencyMax) {
    // ------------------------------------------
    // simplistic take on a beat detector... find
    //  the peak magnitude within the beat band
    // ------------------------------------------
    if (null != fftBuff) {
      float fMax = 0f;

      // The band indices must lie inside fftBuff. An empty band leaves fMax at 0 and the scale at
      // 1.
      for (int i = nBeatFrequencyMin; i < nBeatFrequencyMax; i++) {
        if (Math.abs(fftBuff[i]) > fMax) {
          fMax = Math.abs(fftBuff[i]);
        }
      }

      // ------------------------------------------
      // Setup the scale factor and screen positions from the matrix
      // ------------------------------------------
      float fScale = (float) (1 + (fMax * 0.5));
      // setScale resets the matrix, so translations do not pile up between calls. A peak of 2.0
      // gives a scale of 2.
      mCircleMatrix.setScale(fScale, fScale);
      // Centres the scaled bitmap. For example, a 1080-wide screen with a 200-wide bitmap at scale
      // 2 gives 540 - 200 = 340.
      mCircleMatrix.postTranslate((nScreenWidth / 2) - ((bitmap.getWidth() / 2) * fScale),
          (nScreenHeight / 2) - ((bitmap.getHeight() / 2) * fScale));
      canvas.drawBitmap(bitmap, mCircleMatrix, paint);
    } else {
      // ------------------------------------------
      // Reset to the default scale factors, and post translates
      // ------------------------------------------
      mCircleMatrix.setScale(1, 1);

      mCircleMatrix.postTranslate((nScreenWidth / 2) - (bitmap.getWidth() / 2),
          (nScreenHeight / 2) - (bitmap.getHeight() / 2));

      canvas.drawBitmap(bitmap, mCircleMatrix, paint);
    }
  }

  // ------------------------------------------
  // This is the circular FFT which runs like
  // a hand on a clock
  // ------------------------------------------
  public static void frequencyCircle(float[] buff, int currentSample, Canvas canvas, Paint past,
      Paint present, Paint future, int nPixelInterpolation, int nScreenWidth, int nScreenHeight,
      int nCircleRadius, int nCircleRadiusDeviation) {
    // Has the loop executed yet ?
    boolean bFirstIteration = true;

    // Last placed centered XY
    int lX = 0;
    int lY = 0;

    // ------------------------------------------
    // Temp X/Y used to save the first X/Y location
    //  to allow for joining the ends of the circle
    // ------------------------------------------
    int tempX = 0;
    int tempY = 0;

    // ------------------------------------------
    // The number of degrees per value
    // ------------------------------------------
    mfvDegPerValue = 360f / (buff.length / 2);

    // ------------------------------------------
    // Only execute on interpolated data points
    //  ... based on screen width (usually)
    // ------------------------------------------
    for (int i = 0; i < buff.length / 2; i += nPixelInterpolation) {
      // ------------------------------------------
      // Calculate the radian offset from position & framebuff index
      // ------------------------------------------
      float rad = (float) ((i * mfvDegPerValue * Math.PI) / 180);

      // ------------------------------------------
      // Scale the value by a FIXED factor
      // ------------------------------------------
      float fValue = (buff[i] * mnvMaxDeviation);

      // ------------------------------------------
      // Calculate the plot's x location on circle edge
      //  based on the screen's X/Y location of center
      //  and the radius ---- the oscilloscope parameter
      //  value determines the radiance offset by varying
      //  the calculated radian. Also note that the screen
      //  is + Center since trigonometric functions are
      //  anti-clockwise operations, and I want to move in
      //  the clockwise direction.
      // ------------------------------------------
      int nX =
          (int) ((nScreenWidth / 2) - (nCircleRadius + fValue) * Math.cos(rad + (Math.PI / 2)));

      // ------------------------------------------
      // Calculate the plot y points on the intended circle radius
      //  using the amplitude of the sound and the screen height
      //  as the ceiling for the calculated location
      // ------------------------------------------
      int nY =
          (int) ((nScreenHeight / 2) - nCircleRadiusDeviation * 2 - (nCircleRadius + fValue) * Math
              .sin(rad + (Math.PI / 2)));

      // ------------------------------------------
      // We need at least two X/Y reference points to
      //  be able to do a line draw procedure as the
      //  drawing occurs. If the current point is the
      //  first drawn, store the location as the last
      //  point to serve as a basis for the first line
      //  drawn.
      // ------------------------------------------
      if (bFirstIteration) {
        // -------------------------------------------
        // Store the first circle location for
        //   use as a join at the end
        // -------------------------------------------
        tempX = nX;
        tempY = nY;

        // -------------------------------------------
        // Draw a single-pixel line from the same into
        //  the same to 'draw' a point location ---- our
        //  canvas base operator must be a line-base due
        //  to the above reasons.
        // -------------------------------------------
        canvas.drawLine(nX, nY, nX, nY, present);
        // Only the first point uses present. All later segments and the closing join use past.
        bFirstIteration = false;
      } else {
        // ------------------------------------------
        // Draw lines from the last to the new point
        //  if we've stored at least one point
        // ------------------------------------------
        canvas.drawLine(lX, lY, nX, nY, past);
      }

      // -------------------------------------------
      // Assign the new X/Y to the last location variables
      // -------------------------------------------

      lX = nX;
      lY = nY;
    }

    // ------------------------------------------
    // Join the two ends of the circle
    // ------------------------------------------
    canvas.drawLine(lX, lY, tempX, tempY, past);
  }

  // ------------------------------------------
  //   formula for line calculation is y = mx + c ---- this
  //   implementation uses linear interpolation to optimise the
  //   reading increment in the case of very fast interpolation
  //   in order to completely fill the screen.
  // ------------------------------------------
  public static void oscilloscope(ByteBuffer rawBuff, int currentSample, Canvas canvas, Paint past,
      Paint present, Paint future, int nPixelInterpolation, int nScreenWidth, int nScreenHeight) {
    // ------------------------------------------
    // Number of 16-bit samples in the buffer
    // ------------------------------------------
    length = rawBuff.capacity() / 2;

    // ------------------------------------------
    // Plot the bitmap on to the canvas one-pixels
    //   at a time and align the data set based on
    //   base sampling size, end of frame size or
    //   some other derived parameter. This is a
    //   slide-by-1 comparison. Move along one
    //   pixel at a time until we've looked at N items
    // ------------------------------------------
    lastX = 0;

    // -------------------------------------------
    //  Draw Y axis in terms of center of the drawable
    // -------------------------------------------
    float value = mfSlope * rawBuff.getShort(0);
    // Uses mfSlope as left by the previous call, because it is recomputed only further down.
    lastY = (nScreenHeight / 2) - (value);

    // For example, 2048 samples over 1080 pixels gives about 1.9 per pixel.
    linearScale = (float) (length) / (float) (nScreenWidth);

    // ------------------------------------------------
    // Scale the 16-bit PCM values to half the screen
    // height. Subtract the value from 1/2 the
    // screen height to flip y-axis.
    // ------------------------------------------------

    mfSlope = (nScreenHeight / 2.f) / 22000f;

    // A half-transparent copy, so the caller's paint is not changed.
    Paint c = new Paint(past);
    c.setAlpha(0x7F);

    for (int i = 1; i < nScreenWidth; i += nPixelInterpolation) {
      // Clearing bit 0 rounds down to an even offset, so getShort reads a whole sample. For
      // example, 7 becomes 6.
      int nLocation = ((int) (i * linearScale * 2)) & 0xFFFFFFFE; // even byte-aligned pointer

      // getShort uses the buffer's byte order, which is big-endian unless it has been changed.
      value = mfSlope * rawBuff.getShort(nLocation);

      y = (nScreenHeight / 2) - (value);

      canvas.drawLine(lastX, lastY, i, y, c);

      lastX = i;
      lastY = y;
    }
  }

  public static void standardOscilloscope(ByteBuffer rawBuff, int nbuffLength, Canvas canvas,
      Paint accessorPaint, int nPixelInterpolation, int nScreenWidth, int nScreenHeight) {
    // Full scale deflects a quarter of the height. On an 800-pixel view that is 200 pixels either
    // side of centre.
    mfSlope = (nScreenHeight / 4f) / 32768f;

    float fCenter = nScreenHeight / 2f;

    // nbuffLength is in bytes, so this is bytes per pixel. For example, 4000 bytes over 1000
    // pixels gives 4.
    linearScale = (float) nbuffLength / (float) nScreenWidth;

    float fTemp;

    int iLoc;

    lastX = 0;

    // Positive samples plot below the centre, because screen y grows downward.
    lastY = fCenter + mfSlope * rawBuff.getShort(0);

    for (int i = 2; i < nScreenWidth; i += nPixelInterpolation) {
      fTemp = 0 + i * linearScale;

      // For example, 7.6 floors to 7 and the next line makes it 8.
      iLoc = (int) Math.floor(fTemp);

      // round up to an even, sample-aligned byte offset
      iLoc += iLoc & 0x00000001;

      fTemp = fCenter + 1f * mfSlope * rawBuff.getShort(iLoc);

      canvas.drawLine(lastX, lastY, i, fTemp, accessorPaint);

      lastX = i;
      lastY = fTemp;
    }
  }
}
