/*
 * Loads drawables by resource id, by name or from a bitmap, and builds a nine-patch drawable from
 * a raw image file whose one-pixel border marks the stretch regions. It also runs an image pick
 * flow made of two calls that share request code 9876 and a temp file. pickImage opens a gallery
 * chooser with a camera option that writes to the temp file, and the activity later hands its
 * result to getPickImage. getPickImage locates the image, decodes it downsampled through
 * decodeSampledBitmap, and reports to a PickImageCallback. saveBitmap and rgbToColor are
 * standalone helpers that write PNG files and parse "r,g,b" strings.
 */
package com.zalsanor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.NinePatchChunk;

/**
 * Take image from camera or gallery.
 */

public class DrawableUtils {

    private final static String TAG = DrawableUtils.class.getSimpleName();

    /**
     *
     * @param context
     * @param drawableId - the drawable resource id
     * @return Drawable according to phone API level.
     */
    public static Drawable getDrawable(Context context, int drawableId) {
        // Context.getDrawable(int) exists only from API 21, so older releases fall back to the
        // Resources call, which applies no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableId);
        }else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    public static Drawable getDrawable(Context context, String drawableName){
        // The name is resolved against the running app's package and "drawable" type, so "icon"
        // maps to that app's R.drawable.icon.
        int drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        Drawable drawable = getDrawable(context, drawableId);
        if (drawable != null){
            // Bounds are set to the intrinsic size so the drawable has a drawing area even where
            // no layout assigns one.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static Drawable getDrawable(Context context, Bitmap bitmap){
        return new BitmapDrawable(context.getResources(), bitmap);
    }


    /**
     * Get a nine patch drawable according to a specific image path
     *
     * @param context          Android context
     * @param imagePath Image path
     * @return A drawable resource
     */
    public static Drawable getNinePatchDrawable(Context context, String imagePath) {
        // The file must include the one-pixel nine-patch border; only the top row and left column
        // are inspected, and the right and bottom edges are cropped away unread.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Resources r = context.getResources();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        List<NinePatchChunk.Range> yps = new ArrayList<>();
        List<NinePatchChunk.Range> xps = new ArrayList<>();
        // Holds the start of the open black run, or -1 when none is open; the value is stored
        // already shifted by -1 to match the cropped bitmap.
        int xjs = -1;
        int x;
        int y;

        //##### 黒 = パディング対象範囲(9patchで伸ばす範囲)
        //X method (get the x start and end)
        for (x = 1; x < w - 1; x++) {
            int pixel = bitmap.getPixel(x, 0);
            int a = Color.alpha(pixel);
            int rr = Color.red(pixel);
            int gg = Color.green(pixel);
            int bb = Color.blue(pixel);

            //Select only the black
            if (a == 255 && rr == 0 && gg == 0 && bb == 0) {
                //First time we have black, we continue to see the more black
                if (xjs == -1) {
                    xjs = x - 1;
                }
            }
            //This will be the last black pixel
            else {
                //Last time we had a black, we will save the xjs and x
                if (xjs != -1) {
                    NinePatchChunk.Range xp = new NinePatchChunk.Range();
                    xp.start = xjs;
                    xp.stop = x - 1;
                    xps.add(xp);
                    xjs = -1;
                }
            }

        }

        // A run still open at the right corner is closed at w-2, the width of the cropped bitmap.
        if (xjs != -1) {
            NinePatchChunk.Range xp = new NinePatchChunk.Range();
            xp.start = xjs;
            xp.stop = w - 2;
            xps.add(xp);
        }

        // Prints the found ranges to standard output.
        for (NinePatchChunk.Range xp : xps) {
            System.out.println("(" + xp.start + "," + xp.stop + ")");
        }

        int yjs = -1;

        //##### 黒 = パディング対象範囲(9patchで伸ばす範囲)
        //Y method (get the y start and end)
        for (y = 1; y < h - 1; y++) {
            int pixel = bitmap.getPixel(0, y);
            int a = Color.alpha(pixel);
            int rr = Color.red(pixel);
            int gg = Color.green(pixel);
            int bb = Color.blue(pixel);

            //Select only the black
            if (a == 255 && rr == 0 && gg == 0 && bb == 0) {
                //First time we have black, we continue to see the more black
                if (yjs == -1) {
                    yjs = y - 1;
                }
            }
            //This will be the last black pixel
            else {
                //Last time we had a black, we will save the yjs and y
                if (yjs != -1) {
                    NinePatchChunk.Range yp = new NinePatchChunk.Range();
                    yp.start = yjs;
                    yp.stop = y - 1;
                    yps.add(yp);
                    yjs = -1;
                }
            }

        }

        // A run that reaches the bottom corner is closed at h-2, the cropped height.
        if (yjs != -1) {
            NinePatchChunk.Range yp = new NinePatchChunk.Range();
            yp.start = yjs;
            yp.stop = h - 2;
            yps.add(yp);
        }

        for (NinePatchChunk.Range yp : yps) {
            System.out.println("(" + yp.start + "," + yp.stop + ")");
        }

        NinePatchChunk.Divs patchData = new NinePatchChunk.Divs();
        patchData.xDivs = xps;
        patchData.yDivs = yps;

        //Crop the borders
        Bitmap nineBitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);

        //Get the byte values
        ByteBuffer byteBuffer = NinePatchChunk.createChunkBuffer(patchData.xDivs, patchData.yDivs);
        // The chunk describes stretch regions relative to the cropped bitmap, and the empty Rect
        // below gives the drawable zero padding.
        byte[] chunk = byteBuffer.array();

        //Get the Ninepatch drawable
        return new NinePatchDrawable(r, nineBitmap, chunk, new Rect(), null);
    }

    /**
     * Get the choose picture,take picture, reject picture listener
     *
     * @param context      Android context
     * @param mTempFile    Temp file
     * @param requestCode  Request code
     * @param resultCode   Result code
     * @param data         Intent result data
     * @param callback
     */
    public static void getPickImage(Context context, File mTempFile, int requestCode, int resultCode,
                                    final Intent data, PickImageCallback callback) {
        // Only 9876, the code that pickImage starts with, is handled; other request codes return
        // without any callback.
        switch (requestCode) {
            case 9876:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = null;
                    String filename = null;
                    if (null != data) {
                        // Gallery results carry a content URI. Camera apps that honour
                        // EXTRA_OUTPUT may return no data or no URI, which leads to the extra or
                        // temp-file branches.
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            if ("content".equals(imageUri.getScheme())) {
                                // Looks up the file path in the MediaStore DATA column. If the
                                // cursor is null or empty, filename stays null and nothing is
                                // decoded here.
                                Cursor cursor = context.getContentResolver().query(imageUri,
                                        new String[]{android.provider.MediaStore.Images.Media.DATA},
                                        null, null, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        filename = cursor.getString(0);
                                    }
                                    cursor.close();
                                }
                            } else {
                                // Non-content URIs, such as file ones, are used directly as a
                                // path.
                                filename = imageUri.getPath();
                            }
                            if (filename != null) {
                                try {
                                    bitmap = decodeSampledBitmap(filename);
                                } catch (Exception | OutOfMemoryError ex) {
                                    reportError(callback, context.getString(R.string.error_picking_image));
                                }
                            }
                        } else if (data.getExtras() != null && data.hasExtra("data")) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                try {
                                    // Reads the small inline bitmap that some camera apps put in
                                    // the "data" extra; filename stays null in this branch.
                                    bitmap = (Bitmap) extras.get("data");
                                } catch (Exception | OutOfMemoryError ex) {
                                    reportError(callback, "Error while picking image. bm is too large");
                                }
                            }
                        } else {
                            // With neither a URI nor a "data" extra, the photo is expected in the
                            // temp file passed to pickImage.
                            bitmap = loadBitmapFromFile(mTempFile, callback);
                        }
                    } else {
                        bitmap = loadBitmapFromFile(mTempFile, callback);
                    }

                    if (bitmap != null) {
                        // filename is null for the extra and temp-file branches, so callers must
                        // accept a null photoPath.
                        callback.onSuccess(bitmap, filename);
                    } else {
                        reportError(callback, "Error while picking image. bm is null");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Any result code other than OK or CANCELED produces no callback.
                    callback.onCanceled();
                }
                break;
        }
    }

    private static Bitmap loadBitmapFromFile(File mTempFile, PickImageCallback callback) {
        Bitmap bitmap = null;
        // Uri.fromFile serves only to get the path back; mTempFile must be the same file that was
        // given to pickImage.
        Uri imageUri = Uri.fromFile(mTempFile);

        if (imageUri != null) {
            String filename = imageUri.getPath();
            try {
                bitmap = decodeSampledBitmap(filename);
            } catch (Exception | OutOfMemoryError ex) {
                reportError(callback, "Error while picking image. bm is too large");
            }
        }
        return bitmap;
    }

    private static void reportError(PickImageCallback callback, String error) {
        // Logs the message to Firebase crash reporting before notifying the callback.
        FirebaseCrash.log(error);
        callback.onError();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options) {

        int REQUIRED_SIZE = 400;
        int weight_tmp = options.outHeight, height_tmp = options.outWidth;
        int scale = 1;

        // For a 3000 by 2000 image the halves are 1500 and 1000. scale doubles to 2, then 4, and
        // stops because 1500/4 is 375, so the decode yields 750 by 500. A 900 by 300 image keeps
        // scale 1 because 150 never exceeds 400.
        if (weight_tmp > REQUIRED_SIZE || height_tmp > REQUIRED_SIZE) {
            final int halfHeight = weight_tmp / 2;
            final int halfWidth = height_tmp / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / scale) > REQUIRED_SIZE
                    && (halfWidth / scale) > REQUIRED_SIZE) {
                scale *= 2;
            }
        }

        return scale;
    }

    private static Bitmap decodeSampledBitmap(String filename) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the outHeight and outWidth dimensions, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options);

        // The second pass decodes pixels at 1/inSampleSize per side.
        options.inJustDecodeBounds = false;

        // Returns null if the file cannot be decoded, and getPickImage then reports an error.
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Pick image from gallery or take it with camera
     *
     * @param activity
     * @param tempFile
     */
    public static void pickImage(Activity activity, File tempFile, String selectPictureMessage) {
        // The gallery pick is the chooser's main intent, and the camera is added as an extra
        // initial option.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("return-data", true);
        // EXTRA_OUTPUT makes the camera write the full photo to tempFile, which getPickImage reads
        // when the result carries no URI or extra.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        Intent chooser = Intent.createChooser(galleryIntent, selectPictureMessage);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        // The result reaches the activity's onActivityResult with 9876 and must be forwarded to
        // getPickImage together with the same tempFile.
        activity.startActivityForResult(chooser, 9876);
    }

    /**
     * Save bitmap to file
     *
     * @param f
     * @param bm
     * @param quality
     */
    public static void saveBitmap(File f, Bitmap bm, int quality) {
        // The mkdirs result is not checked, and failures while opening or compressing are ignored,
        // so the caller gets no signal either way.
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // PNG is lossless, so Bitmap.compress ignores the quality value here.
            bm.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (Exception ex){
            // ignored exception
        } finally {
            // Closing happens in finally so the stream is released even when compress throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // Ignore result
                }
            }
        }
    }

    /**
     * Parses three comma-separated decimals, so "255,128,0" gives opaque orange. null, a wrong
     * number of parts or a part such as " 0" with a space falls through to black.
     */
    public static int rgbToColor(@Nullable String stringRGB) {
        try {
            if(stringRGB != null) {
                String[] RGB = stringRGB.split(",");
                if(RGB.length == 3) {
                    return Color.rgb(Integer.valueOf(RGB[0]), Integer.valueOf(RGB[1]), Integer.valueOf(RGB[2]));
                }
            }
        }catch (Exception ex){
            // nothing
        }

        // HARDCODED
        return Color.BLACK;

    }
}
