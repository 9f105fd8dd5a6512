/*
 * Shows one profile picked from Profiles.perfiles by the "posPerfil" position: its name, its
 * description with "||" turned into line breaks, and its image. The image view first gets a bitmap
 * read from local storage through the module config's path for the image URL. ImageLoader then
 * loads the URL itself, showing a default drawable while loading or on failure, and
 * CircleMaskLoadingListener masks the result to a circle.
 */
package com.raldatia.doubleaccion.profilesDetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.core.utils.ApplicationUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.structures.LOPerfil;
import com.raldatia.doubleaccion.profiles.Profiles;

import java.io.File;

public class ProfilesDetail extends com.raldatia.doubleaccion.commonUI.Module {

	private LOPerfil perfil;
	DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_perfiles_detalle);

		// Defaults to 0 when the extra is missing, which selects the first profile if any exist.
		int posPerfil = getIntent().getIntExtra("posPerfil", 0);

		// Relies on Profiles.perfiles still holding the sorted list that Profiles built. A process
		// started again without it closes the detail, back to the list.
		if (posPerfil >= Profiles.perfiles.size()) {
			finish();
			return;
		}
		perfil = Profiles.perfiles.get(posPerfil);

		ImageView imagenPerfil = (ImageView) findViewById(R.id.perfilImage);
		TextView perfilTitle = (TextView) findViewById(R.id.perfilTitle);
		TextView perfilDescription = (TextView) findViewById(R.id.perfilDescription);

		String imageFilePath = config.getModuleFilePathForUrl(perfil.getImagen());
		imagenPerfil.setImageBitmap(ApplicationUtils.getImageFromFile(new File(imageFilePath).getParent()));
		perfilTitle.setText(perfil.getNombre());
		String descripcion = convertLineBreaks(perfil.getDescripcion());
		perfilDescription.setText(descripcion);

		// While a load runs, the default drawable replaces the bitmap set above; cacheOnDisk keeps
		// downloaded images for later loads, and considerExifParams applies the image's EXIF
		// orientation.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.generic_default)
		.showImageForEmptyUri(R.drawable.generic_default)
		.showImageOnFail(R.drawable.generic_default)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		CircleMaskLoadingListener listener = new CircleMaskLoadingListener();
		// With no image URL only the bitmap read from local storage stays in place.
		if(perfil.getImagen() != null) {
			ImageLoader.getInstance().displayImage(perfil.getImagen(),imagenPerfil,displayOptions,listener);
		}
	}

	/**
	 * Same conversion as in News: "x||y" becomes "x\ny".
	 */
	private static String convertLineBreaks(String originalMessage){
		boolean existsDots= originalMessage.contains("||");
		while(existsDots){
			originalMessage =originalMessage.replace("||", "\n");
			existsDots= originalMessage.contains("||");
		}
		return originalMessage;
	}

	final class CircleMaskLoadingListener extends SimpleImageLoadingListener {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap pBitmap) {
			if (pBitmap != null){
				ImageView imageView = (ImageView) view;
				  Bitmap src, dst;
				   src = pBitmap;
				   // The result is a square whose side is the source height; the source is
				   // centered horizontally and then kept only where the circle mask is opaque.
				   int size_W = src.getHeight();
				   int size_H = src.getHeight();
				   dst = BitmapFactory.decodeResource(getResources(), R.drawable.generic_mask_circulo);
				   dst = Bitmap.createScaledBitmap(dst, size_W, size_H, true);
				         
				   Bitmap result = Bitmap.createBitmap(size_W, size_H, Bitmap.Config.ARGB_8888);
				   Canvas mCanvas = new Canvas(result);
				         
				   Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

				   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				   mCanvas.drawBitmap(src, size_W/2 - src.getWidth()/2, 0, null);
				   mCanvas.drawBitmap(dst, 0, 0, paint);
				   paint.setXfermode(null);

				   imageView.setImageBitmap(result);
				   
			}
		}
	}
}
