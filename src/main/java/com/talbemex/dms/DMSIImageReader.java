/*
 * Subclasses handle the reader's lifecycle, camera frames and camera parameters. Marks they find
 * reach the handler given to setHandler through DMS_Notify_Marks.
 */
package com.talbemex.dms;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Base of the image readers: frames are queued in, marks read go out as messages to a handler.
 */
public abstract class DMSIImageReader
{
	protected String name;
	private Handler handler;

	public abstract void start();

	public abstract void stop();

	public abstract void queueImageData(byte[] imageData, int width, int height);

	public abstract Camera.Parameters getBestCameraParameters(Camera.Parameters supportedParameters);

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	protected void DMS_Notify_Marks(int what, DMSMessage message)
	{
		// Without a handler the mark is dropped; otherwise the message's what carries the code and
		// its obj carries the DMSMessage.
		if (handler != null) handler.obtainMessage(what, message).sendToTarget();
	}
}
