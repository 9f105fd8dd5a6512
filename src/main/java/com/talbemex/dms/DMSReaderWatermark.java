/*
 * Scans camera frames for watermarks through a lazily created native decoder with chroma and
 * classic watermarks enabled. Each queued frame is decoded synchronously, and a found watermark's
 * CPM path becomes a Payload sent with code 101. start and stop do nothing, and camera settings
 * come from the Manager singleton.
 */
package com.talbemex.dms;

import android.hardware.Camera;

import com.talbemex.dms.imagereader.CpmImage;
import com.talbemex.dms.imagereader.DMSIImageNative;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.Manager;

public class DMSReaderWatermark extends DMSIImageReader
{
	private DMSIImageNative imageNative = null;

	DMSReaderWatermark(String readerId)
	{
		this.name = readerId;		
		// Building the native decoder here means errors from creating it are thrown by the
		// constructor, not on the first frame.
		getImageNative();
	}
	
	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{

	}
	@Override
	public void queueImageData(byte[] imageData, int width, int height)
	{
		CpmImage cpmImage = null;

		// Decode errors are only printed and leave cpmImage null, so that frame is dropped without
		// notification.
		try
		{
			cpmImage = getImageNative().readImageSynchronous(imageData, width, height);
		} catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		if (cpmImage != null && cpmImage.getWatermarkFound())
		{
			Payload cpm = new Payload(cpmImage.getCpmPath());
			DMS_Notify_Marks(101, new DMSMessage(cpm, this.name, 0));
		}

	}

	/**
	 * Determines the best Camera.Parameters for watermark reading
	 * 
	 * @param supportedParameters
	 *            the supported parameters
	 * @return the camera.parameters
	 */
	@Override
	public Camera.Parameters getBestCameraParameters(Camera.Parameters supportedParameters)
	{
		return Manager.getInstance().getRecommendedCameraParameters(0, supportedParameters);
	}

	@SuppressWarnings("static-access")
	private DMSIImageNative getImageNative() throws UnsatisfiedLinkError, SecurityException
	{
		if (imageNative == null)
		{
			imageNative = new DMSIImageNative();
			imageNative.setChromaWatermarksSupported(true);
			imageNative.setClassicWatermarksSupported(true);
		}

		return imageNative;
	}
}
