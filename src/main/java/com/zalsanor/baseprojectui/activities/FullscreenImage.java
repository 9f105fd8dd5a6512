/*
 * Shows one image full screen in a zoomable view with the action bar hidden. openFullScreenImage
 * starts it with the URL in EXTRA_IMAGE, and onSaveInstanceState keeps the URL so a recreated
 * activity shows the same image.
 */
package com.zalsanor.baseprojectui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.baseprojectui.views.TouchImageView;

public class FullscreenImage extends Module {

	private static final String TAG = FullscreenImage.class.getSimpleName();

	public static final String EXTRA_IMAGE = TAG + "_image";

	private String imageUrl;

	/**
	 * Opens the image in a full screen activity
	 * @param context calling context
	 * @param image url of image
	 */
	public static void openFullScreenImage(@NonNull Context context, @Nullable String image) {
		Intent intent = new Intent(context, FullscreenImage.class);
		// A null image is stored as is, and onCreate later reads it back as null.
		intent.putExtra(EXTRA_IMAGE, image);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagen_fullscreen);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		TouchImageView img = (TouchImageView)findViewById(R.id.imagen_fullscreen);

		Bundle extras;
		// A first launch reads the intent extras; a recreation reads the saved bundle, where
		// onSaveInstanceState stored the URL under the same key.
		if (savedInstanceState == null) {
			extras = getIntent() == null ? null : getIntent().getExtras();
		} else {
			extras = savedInstanceState;
		}

		if (extras != null) {
			imageUrl = extras.getString(EXTRA_IMAGE);
			// The default full-screen drawable is passed along with the URL; config is inherited
			// from Module.
			Utils.displayImage(imageUrl, img, Integer.valueOf(R.drawable.default_fullscreen_image), null, config, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(EXTRA_IMAGE, imageUrl);
		super.onSaveInstanceState(outState);
	}

}
