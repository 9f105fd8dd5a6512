package com.zalsanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The drawable helpers as the app's screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

    /** The phone's media store: a file scanned into it gets a content URI, whose row names the file. */
    public static class Gallery extends ContentProvider {
        private final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String file, Bundle extras) {
            files.add(file);
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] arguments, String order) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{files.get((int) ContentUris.parseId(uri) - 1)});
            return row;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }

    @Test
    public void drawablesFromResourcesFilesAndANinePatchPngAndColoursFromRgb() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable byName = DrawableUtils.getDrawable(activity, "ic_launcher");
        assertEquals(byName.getIntrinsicWidth(), byName.getBounds().width());
        assertTrue(DrawableUtils.getDrawable(activity, com.zalsanor.baseprojectui.R.drawable.ic_launcher) != null);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        assertEquals(bitmap, ((BitmapDrawable) DrawableUtils.getDrawable(activity, bitmap)).getBitmap());

        // the chat's bubble: a 10x10 PNG whose 1-pixel border marks the stretchable run 2..6
        File png = new File(activity.getFilesDir(), "burbuja.png");
        Files.copy(Paths.get("stubs/data/files/chat/burbuja.png"), png.toPath());
        Drawable bubble = DrawableUtils.getNinePatchDrawable(activity, png.getPath());
        assertTrue(bubble instanceof NinePatchDrawable);
        assertEquals(8, bubble.getIntrinsicWidth());
        assertEquals(8, bubble.getIntrinsicHeight());

        assertEquals(Color.rgb(30, 90, 160), DrawableUtils.rgbToColor("30,90,160"));
        assertEquals(Color.BLACK, DrawableUtils.rgbToColor("Ana"));
        assertEquals(Color.BLACK, DrawableUtils.rgbToColor(null));
    }

    @Test
    public void readsTheImagePickedFromTheGalleryOrTheCameraAndTellsOfACancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "foto.png");
        DrawableUtils.saveBitmap(photo, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 100);
        File taken = new File(activity.getCacheDir(), "camara.png");

        final List<String> heard = new ArrayList<>();
        PickImageCallback callback = new PickImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String photoPath) {
                heard.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + photoPath);
            }

            @Override
            public void onError() {
                heard.add("error");
            }

            @Override
            public void onCanceled() {
                heard.add("cancelled");
            }
        };
        // the chooser offers the gallery, and the camera writing to the file it is given
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        DrawableUtils.pickImage(activity, taken, "Elige una foto");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9876, chooser.requestCode);
        assertEquals("Elige una foto", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK + " " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getAction() + " " + gallery.getData());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Android hands the camera the media store's URI of that file (the app targets an SDK before 30)
        Cursor output = activity.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
        output.moveToFirst();
        assertEquals(taken.getPath(), output.getString(0));
        // from the gallery: a picture of the media store, read from its file
        Uri picked = activity.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", photo.getPath(), null)
                .getParcelable(Intent.EXTRA_STREAM);
        DrawableUtils.getPickImage(activity, taken, 9876, Activity.RESULT_OK, new Intent().setData(picked), callback);
        // a picked file
        DrawableUtils.getPickImage(activity, taken, 9876, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)),
                callback);
        // from the camera: the photo it wrote to the file it was given
        DrawableUtils.saveBitmap(taken, Bitmap.createBitmap(30, 15, Bitmap.Config.ARGB_8888), 100);
        DrawableUtils.getPickImage(activity, taken, 9876, Activity.RESULT_OK, null, callback);
        DrawableUtils.getPickImage(activity, taken, 9876, Activity.RESULT_CANCELED, null, callback);
        assertEquals(List.of("20x10 " + photo.getPath(), "20x10 " + photo.getPath(), "30x15 null", "cancelled"), heard);
        // the message reported when a picked image can't be read, pinned in the library's R
        assertEquals("No se pudo cargar la imagen elegida", activity.getString(R.string.error_picking_image));
    }
}
