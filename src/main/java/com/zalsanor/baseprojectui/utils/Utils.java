/*
 * Collects static UI helpers on top of the core Utils class. Image display first swaps a remote
 * URL for its downloaded module file when one exists, then hands the work to Universal Image
 * Loader, which initUIL must have started. A screenshot from takeScreenshot can get a header band
 * from addHeaderToBitmap before going to saveBitmap or compartirImagen. The remaining helpers
 * build intents and start activities for a web page, a share sheet, mail, or the splash after
 * logout.
 */
package com.zalsanor.baseprojectui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.models.Category;
import com.zalsanor.core.models.ChildObject;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.utils.Config;
import com.zalsanor.utils.DrawableUtils;

import java.io.File;

/**
 * The UI layer's helpers, over the core SDK's (hasInternet, getEvents and the rest): images,
 * screenshots, sharing, sounds, mail and logout.
 */
public class Utils extends com.zalsanor.core.utils.Utils {

    /**
     * Keys under which the Twitter session is kept in the "MyPref" preferences.
     */
    public static final String TWITTER_TOKEN = "oauth_token", TWITTER_SECRET = "oauth_token_secret",
            TWITTER_LOGGED_IN = "isTwitterLogedIn";

    /**
     * Starts Universal Image Loader once per process; options, when given, are the default display
     * options.
     */
    public static void initUIL(@Nullable DisplayImageOptions options, Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Without options the loader's own default display options apply.
        if (options != null) {
            builder.defaultDisplayImageOptions(options);
        }
        ImageLoader.getInstance().init(builder.build());
    }

    public static void displayImage(@Nullable String uri, ImageView imageView, @Nullable Integer defaultImage,
                                    @Nullable ImageLoadingListener listener, Config config) {
        displayImage(uri, imageView, defaultImage, listener, config, false);
    }

    /**
     * uri is an URL or an absolute path. An URL whose module file (Config.getModuleFilePathForUrl)
     * is already downloaded is shown from that file. fullSize decodes the image at its own size
     * instead of the view's, for zooming.
     */
    public static void displayImage(@Nullable String uri, ImageView imageView, @Nullable Integer defaultImage,
                                    @Nullable ImageLoadingListener listener, Config config, boolean fullSize) {
        // Only http or https URLs whose last path segment contains a dot are looked up locally:
        // ".../img/a.png" is checked against its module file while ".../img/a" is not. A null uri
        // or a local path goes straight through.
        if (uri != null && uri.startsWith("http") && uri.substring(uri.lastIndexOf('/') + 1).contains(".")) {
            File moduleFile = new File(config.getModuleFilePathForUrl(uri));
            if (moduleFile.exists()) {
                uri = moduleFile.getPath();
            }
        }
        // The usual path lets the shared helper size the image to the view.
        if (!fullSize) {
            com.zalsanor.utils.Utils.displayImage(uri, imageView, defaultImage, listener);
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE);
        // One placeholder covers loading, an empty uri and a failed load; with no defaultImage
        // none of these shows one.
        if (defaultImage != null) {
            options.showImageOnLoading(defaultImage)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage);
        }
        ImageLoader.getInstance().displayImage(com.zalsanor.utils.Utils.toImageUri(uri), imageView,
                options.build(), listener);
    }

    /**
     * Shows an event's thumbnail or a category's icon, from its downloaded file when there is one.
     */
    public static void displayImage(int defaultImage, ChildObject object, ImageView imageView, Config config) {
        // Any other kind of ChildObject, or one without a file, passes a null uri on together with
        // defaultImage.
        TWFile file = null;
        if (object instanceof Event) {
            file = ((Event) object).eventThumbnailFile;
        } else if (object instanceof Category) {
            file = ((Category) object).iconFile;
        }
        String uri = null;
        if (file != null) {
            File local = new File(file.getFullPath(config));
            // The local copy wins. Otherwise the remote URL is passed on, where the module-file
            // check may still find a downloaded copy.
            uri = local.exists() ? local.getPath() : file.url;
        }
        displayImage(uri, imageView, defaultImage, null, config);
    }

    /**
     * From Lollipop on, notification icons are drawn as white silhouettes.
     */
    public static int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification
                : R.drawable.ic_launcher;
    }

    public static void openUrl(Context context, String url, String title, boolean showImage) {
        Intent intent = new Intent(context, ModuleWebViewSimple.class);
        intent.putExtra(ModuleWebViewSimple.EXTRA_URL, url);
        intent.putExtra(ModuleWebViewSimple.EXTRA_NAME, title);
        intent.putExtra(ModuleWebViewSimple.EXTRA_SHOW_IMAGE, showImage);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Ends the user's session (back office user and Twitter) and starts the app again from its
     * splash.
     */
    public static void logout(AppCompatActivity activity) {
        ((InteractionApplication) activity.getApplicationContext()).getInjection().getBackOfficeRepository()
                .deactivateActiveUsers();
        // All three Twitter keys go in one edit; apply writes them in the background.
        SharedPreferences preferences = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferences.edit().remove(TWITTER_TOKEN).remove(TWITTER_SECRET).remove(TWITTER_LOGGED_IN).apply();

        Class<?> splashClass = HierarchyClassUtils.getSplashActivityClass(activity);
        // Without a splash class the current activity only finishes.
        if (splashClass != null) {
            Intent splash = new Intent(activity, splashClass);
            // NEW_TASK together with CLEAR_TASK empties the task, so back from the splash cannot
            // return to a logged-in screen.
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(splash);
        }
        activity.finish();
    }

    /**
     * Draws view (the whole window when null) into a bitmap once it is laid out, and hands it to
     * the listener on the UI thread.
     */
    public static void takeScreenshot(Activity activity, final ScreenshotListener listener, @Nullable View view) {
        // getRootView of the decor view is the top of the window's view hierarchy.
        final View source = view != null ? view : activity.getWindow().getDecorView().getRootView();
        // post runs the capture later on the UI thread, after the layout passes already queued, so
        // the view normally has its sizes by then.
        source.post(new Runnable() {
            @Override
            public void run() {
                // Each side is at least 1 because createBitmap rejects a zero size; a view that
                // was never measured yields a blank 1×1 bitmap.
                Bitmap screenshot = Bitmap.createBitmap(Math.max(1, source.getWidth()),
                        Math.max(1, source.getHeight()), Bitmap.Config.ARGB_8888);
                source.draw(new Canvas(screenshot));
                listener.screenshotListener(screenshot);
            }
        });
    }

    /**
     * Writes the bitmap as PNG at path, creating its folders.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        DrawableUtils.saveBitmap(new File(path), bitmap, 100);
    }

    public abstract static class HeaderBitmapCallback {
        protected abstract void onBitmap(@Nullable Bitmap bitmap);
    }

    /**
     * Puts a band with the app's name above the bitmap, for sharing. A null bitmap gives null.
     */
    public static void addHeaderToBitmap(@Nullable Bitmap bitmap, Context context, HeaderBitmapCallback callback) {
        // The callback still runs for a null bitmap, so the caller always gets exactly one answer.
        if (bitmap == null) {
            callback.onBitmap(null);
            return;
        }
        // The band is a sixth of the width: a 720×1280 bitmap gets a 120-pixel band and becomes
        // 720×1400, with text 60 pixels high whose baseline sits at y = 84.
        int headerHeight = Math.max(1, bitmap.getWidth() / 6);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + headerHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The primary colour fills the whole canvas; the bitmap drawn afterwards covers all of it
        // except the band.
        canvas.drawColor(ContextCompat.getColor(context, R.color.color_primary));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(headerHeight / 2f);
        // With centre alignment the x given to drawText is the middle of the text, so half the
        // width centres it.
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.app_name), bitmap.getWidth() / 2f, headerHeight * 0.7f, text);
        // Drawn last and shifted down by the band height, so it sits just under the header.
        canvas.drawBitmap(bitmap, 0, headerHeight, null);
        callback.onBitmap(result);
    }

    /**
     * Shares the image with the text through intent: straight to its package when it names one,
     * else through a chooser titled title.
     */
    public static void compartirImagen(Context context, String title, @Nullable Bitmap bitmap, String text,
                                       Intent intent, Config config) {
        // The caller's intent is changed and reused as is, so a package set on it beforehand
        // survives and decides below whether a chooser is shown.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // insertImage writes the bitmap into the device's image store and returns its URI as a
        // string, or null when that fails; the share then falls back to text only.
        String image = bitmap == null ? null
                : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, text);
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
        } else {
            intent.setType("text/plain");
        }
        // An intent aimed at one package goes straight to that app without a chooser.
        context.startActivity(intent.getPackage() != null ? intent : Intent.createChooser(intent, title));
    }

    public static void compartir(Context context, String title, String url, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The URL is appended to the text after one space; the title doubles as subject and
        // chooser title.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * A looping player for a call: the user's own ringtone for incoming calls when the app's
     * usesUserRingtone says so, else the app's ring (incoming) or ring-back tone (outgoing). Null
     * when the sound can't be played.
     */
    @Nullable
    public static MediaPlayer getRingtoneMediaPlayer(Context context, boolean incoming) {
        MediaPlayer player;
        // usesUserRingtone only matters for incoming calls; outgoing calls always use
        // ringtone_outgoing.
        if (incoming && context.getResources().getBoolean(R.bool.usesUserRingtone)) {
            // MediaPlayer.create returns null when it cannot prepare the source, for example when
            // no default ringtone is set.
            player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        } else {
            player = MediaPlayer.create(context, incoming ? R.raw.ringtone_incoming : R.raw.ringtone_outgoing);
        }
        if (player != null) {
            // Looping keeps the sound going until the caller, who owns the player, stops and
            // releases it.
            player.setLooping(true);
        }
        return player;
    }

    public static void sendMail(Context context, String to, String subject, String body, String chooserTitle,
                                @Nullable Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle mail.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        }
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
