/*
 * Adapts the ReaderCpm reader to the CpmImage result. Each frame is read synchronously, and a
 * decoded payload string becomes the CPM path. The two static flags are shared by every instance
 * and gate all reads.
 */
package com.talbemex.dms.imagereader;

import com.talbemex.dms.imported.imagereader.ReaderCpm;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.image.CaptureFormat;

/**
 * The 1.2.1 image watermark reader, over the 2.x native reader ReaderCpm (YUV420 frames).
 */
public class DMSIImageNative
{
	private static boolean chromaWatermarksSupported = true;
	private static boolean classicWatermarksSupported = true;
	private final ReaderCpm reader;

	public DMSIImageNative() throws UnsatisfiedLinkError, SecurityException
	{
		// The reader is configured for the Image_Talbemex symbology bitmask and YUV420 frames.
		reader = new ReaderCpm(BaseReader.ImageSymbology.Image_Talbemex.getBitmaskValue(), null, CaptureFormat.YUV420);
	}

	public static void setChromaWatermarksSupported(boolean supported)
	{
		chromaWatermarksSupported = supported;
	}

	public static void setClassicWatermarksSupported(boolean supported)
	{
		classicWatermarksSupported = supported;
	}

	public CpmImage readImageSynchronous(byte[] imageData, int width, int height)
	{
		// The frame is skipped only when both kinds are off; with either flag on, the read runs
		// the same way.
		if (!chromaWatermarksSupported && !classicWatermarksSupported) return new CpmImage(null);
		ReadResult result = reader.processImage(imageData, width, height, width, 0, true);
		// A null result gives a CpmImage with no watermark.
		return new CpmImage(result == null ? null : result.getDecodedPayload().getPayloadString());
	}
}
