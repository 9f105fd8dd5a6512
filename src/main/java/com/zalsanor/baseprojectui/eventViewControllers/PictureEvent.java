/*
 * Shows a single image for the invoked event: a streaming event loads it from the content file's
 * URL, any other decodes it from the local content folder. The image is chosen in
 * onEventToDispatch after the base dispatch, and the event config is ignored.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.utils.Utils;

public class PictureEvent extends ShareableEvent {

	// ----------------------------------------------------------
	// MARK: - Instance Members
	// ----------------------------------------------------------

    private ImageView imageView;

	// ----------------------------------------------------------
	// MARK: - life cycle
	// ----------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_image);
		showToolbar(true);

		imageView = (ImageView)findViewById(R.id.touchImage);
	}

	@Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
	}

	@Override
	protected void onEventToDispatch() {
		// The base dispatch runs before the image is picked from invokeEvent.
		super.onEventToDispatch();

		TWFile file = invokeEvent.eventContentFile;

		if (invokeEvent.isStreamming()) {
			Utils.displayImage(file.url, imageView, R.drawable.ic_launcher, null);
		} else {
			// The bitmap is decoded synchronously from the resolved local path and set directly on
			// the view.
			Bitmap bm = ApplicationUtils.getImageFromFile(file.getFolderContentForFile(config), -1);
			imageView.setImageBitmap(bm);
		}
	}

}
