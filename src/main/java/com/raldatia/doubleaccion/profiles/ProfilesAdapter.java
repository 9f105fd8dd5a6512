/*
 * Binds each profile to a row showing its name and image, loading images asynchronously through
 * the shared ImageLoader instance. Rows are recycled, so every call sets both the text and the
 * image. CircleMaskLoadingListener crops each loaded bitmap to a square and cuts it to the circle
 * shape of a mask drawable before showing it.
 */
package com.raldatia.doubleaccion.profiles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.structures.LOPerfil;

import java.util.List;

public class ProfilesAdapter extends ArrayAdapter<LOPerfil> {
	private Activity activity;
	private List<LOPerfil> profiles;
	/**
	 * Static and reassigned by each new adapter, so every instance inflates with the inflater of
	 * the most recently constructed adapter.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;


	public ProfilesAdapter(final Activity activity, final List<LOPerfil> perfiles) {
		super(activity, R.layout.module_perfiles_row, perfiles);
		this.activity = activity;
		profiles = perfiles;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@NonNull
	@Override
    public View getView(final int position, View vi, @NonNull final ViewGroup parent) {
		// A recycled row view is reused as it is; only a missing one is inflated.
		if (vi == null)
			vi = inflater.inflate(R.layout.module_perfiles_row, parent, false);

		ImageView imageView = (ImageView) vi.findViewById(R.id.perfilPreviewImage);
		TextView title = (TextView) vi.findViewById(R.id.perfilTitleLabel);


		LOPerfil tweet = profiles.get(position);
		title.setText(tweet.getNombre());
		CircleMaskLoadingListener listener = new CircleMaskLoadingListener();
		if(tweet.getImagen() != null) {
			ImageLoader.getInstance().displayImage(tweet.getImagen(),imageView,displayOptions,listener);
		} else {
			// A recycled row may still have a load in flight for a previous profile; cancelling it
			// and clearing the drawable keeps that old image from appearing on a profile without
			// one.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		}


        return vi;
	}
	
	final class CircleMaskLoadingListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap pBitmap) {
			if (pBitmap != null){
				ImageView imageView = (ImageView) view;
				  Bitmap src, dst;
				   src = pBitmap;
				   int size_W = src.getHeight();
				   int size_H = src.getHeight();
				   dst = BitmapFactory.decodeResource(activity.getResources(), R.drawable.generic_mask_circulo);
				   dst = Bitmap.createScaledBitmap(dst, size_W, size_H, true);
				         
				   // The result is a square whose side is the source height, drawn in ARGB_8888 so
				   // the masked-out corners can be transparent.
				   Bitmap result = Bitmap.createBitmap(size_W, size_H, Bitmap.Config.ARGB_8888);
				   Canvas mCanvas = new Canvas(result);
				         
				   Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				   // Example: a 200x100 source gives a 100x100 result; the source is drawn at x =
				   // 50 - 100 = -50, so its middle 100 columns land in the square. DST_IN then
				   // keeps those pixels only where the scaled mask is opaque.
				   mCanvas.drawBitmap(src, size_W/2 - src.getWidth()/2, 0, null);
				   mCanvas.drawBitmap(dst, 0, 0, paint);
				   paint.setXfermode(null);

				   imageView.setImageBitmap(result);
				   
			}
		}
	}
}
