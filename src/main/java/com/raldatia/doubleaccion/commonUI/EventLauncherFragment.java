/*
 * Shows the screen after an event is launched, with buttons to launch again, close, or share to
 * Instagram, Facebook or Twitter. The event arrives in the arguments bundle from newInstance and
 * is kept across recreation in saved state, while the content to share arrives separately as a
 * ShareEvent through onEvent. onClick routes every button: video events share the local mp4 file
 * per network, other events share the event bitmap with a header and text through
 * Utils.compartirImagen, and each share click is then tracked with Omniture. Facebook login is
 * delegated to the host when it implements FacebookInterface.
 */
package com.raldatia.doubleaccion.commonUI;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.zalsanor.baseprojectui.events.ShareEvent;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.data.Omniture;

import java.io.File;
import java.util.Locale;

import org.parceler.Parcels;

/**
 * Custom EventLauncherFragment for Double Acción
 */
public class EventLauncherFragment extends BaseFragment implements View.OnClickListener {

    static final String EVENT_LAUNCHER_TAG = EventLauncherFragment.class.getSimpleName();
    /**
     * Key for the wrapped Event in both the arguments and the saved-state bundle, so onCreate can
     * read either with the same lookup.
     */
    private static final String EVENT_ID_KEY = EVENT_LAUNCHER_TAG+"event_id";
    /**
     * Set only by onEvent; while it is null the three share buttons do nothing.
     */
    private ShareEvent shareEvent;
    /**
     * Event this screen was opened for; it drives the share background visibility, the video file
     * path and the launch-again call, and need not be the same object as shareEvent.event.
     */
    private Event event;
    /**
     * Host cast in onAttach; stays null when the host does not implement FacebookInterface, and
     * then a Facebook video share without a current access token does nothing.
     */
    @Nullable private FacebookInterface facebookInterface;

    /**
     * Wraps the event with Parceler so it can travel in the arguments Bundle; onCreate unwraps it
     * with the same key.
     */
    public static EventLauncherFragment newInstance(Event event) {
        EventLauncherFragment fragment = new EventLauncherFragment();
        Bundle args = new Bundle();
        args.putParcelable(EVENT_ID_KEY, Parcels.wrap(event));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface throws ClassCastException here, which is
        // swallowed so the fragment still works without Facebook login.
        try {
            facebookInterface = (FacebookInterface) context;
        } catch (ClassCastException e) {
            //We do nothing yet
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back from saved state to the arguments and then to an empty bundle, so the lookup
        // below never runs on a null bundle; with the empty bundle nothing is stored under the
        // key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
            if (savedInstanceState == null) {
                savedInstanceState = new Bundle();
            }
        }
        event = Parcels.unwrap(savedInstanceState.getParcelable(EVENT_ID_KEY));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_launcher, container, false);

        v.findViewById(R.id.launch_again).setOnClickListener(this);
        v.findViewById(R.id.instagramButton).setOnClickListener(this);
        v.findViewById(R.id.facebookButton).setOnClickListener(this);
        v.findViewById(R.id.twitterButton).setOnClickListener(this);
        v.findViewById(R.id.waiting_btn_cerrar).setOnClickListener(this);

        RelativeLayout backgroundShare = (RelativeLayout) v.findViewById(R.id.event_bg_share);

        // The share area is hidden only when an event is known and marked not shareable; with a
        // null event it stays visible.
        if(event != null && !event.canShare)
            backgroundShare.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on each resume so the host shows the up/home navigation while this screen is on
        // top.
        eventBus.post(new DisplayHomeAsUpEnabled(true, null, true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current event under the key onCreate reads first, so a recreated fragment
        // uses it instead of the original arguments.
        outState.putParcelable(EVENT_ID_KEY, Parcels.wrap(event));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launch_again: {
                // Leaves this screen first and then hands the same event to
                // syncroEngine.analyzeAwakeUp.
                getActivity().onBackPressed();
                syncroEngine.analyzeAwakeUp(event);
                break;
            }
            case R.id.waiting_btn_cerrar: {
                getActivity().onBackPressed();
                break;
            }
            // All three share buttons share this branch and are told apart by view id again below,
            // both when choosing the target and when tracking.
            case R.id.instagramButton:
            case R.id.facebookButton:
            case R.id.twitterButton: {
                if (shareEvent != null) {
                    // A non-shareable event shows a toast and stops before any share or tracking.
                    if(!shareEvent.event.canShare){
                        Toast.makeText(getActivity(), R.string.unshareable_event, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // subName is split on a literal '|' (the regex escapes it); for example
                    // "a|b|c|d" gives the four params used by the tracking calls below, and fewer
                    // than four parts makes those calls throw into the outer catch.
                    String[] params = shareEvent.event.subName.split("\\|");
                    try {
                        if(shareEvent.event.getEventType() == EventType.VIDEO) {

                            // Builds the local file path from the fragment's own event, not
                            // shareEvent.event: a user folder "/sdcard/da/" and eventContentId 42
                            // give "/sdcard/da/42/42.mp4".
                            String path = String.format(Locale.getDefault(),
                                    "%s%d/%d.mp4",
                                    config.getUserFolderPath(),
                                    event.eventContentId,
                                    event.eventContentId);

                            switch (v.getId()){
                                case R.id.instagramButton: {
                                    try {
                                        // Instagram must be installed and the mp4 must exist as a
                                        // regular file; otherwise a toast tells which check
                                        // failed.
                                        if (isAppInstalled("com.instagram.android")) {

                                            // Check whether files exists
                                            final File file = new File(path);
                                            if (file.exists() && file.isFile()) {

                                                // Create the new Intent using the 'Send' action.
                                                Intent share = new Intent(Intent.ACTION_SEND);

                                                // Set the MIME type
                                                share.setType("video/*");

                                                // Add the URI to the Intent.
                                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                                                // Restricts the send intent to the Instagram package
                                                // so it opens directly instead of through a chooser.
                                                share.setPackage("com.instagram.android");

                                                // Start the Intent.
                                                startActivity(share);

                                            } else {
                                                Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Instagram", getString(R.string.error_share_video_with)),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), R.string.no_app_installed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        // Any failure while checking or starting the share, such
                                        // as no activity accepting the intent, ends in the same
                                        // error toast.
                                        Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Instagram", getString(R.string.error_share_video_with)),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                                case R.id.facebookButton: {
                                    // With a current access token the video is shared at once;
                                    // otherwise login is requested through the host and the share
                                    // happens only from onSuccess.
                                    if(isAppInstalled("com.facebook.katana")) {
                                        if (AccessToken.getCurrentAccessToken() != null) {
                                            shareVideoToFacebook(path);
                                        } else if (facebookInterface != null) {
                                            facebookInterface.loginFacebook(new FacebookCallback<LoginResult>() {
                                                @Override
                                                public final void onSuccess(LoginResult loginResult) {
                                                    shareVideoToFacebook(path);
                                                }

                                                // A cancelled login does nothing, so the share is
                                                // silently dropped; only a login error shows a
                                                // toast.
                                                @Override
                                                public final void onCancel() {
                                                }

                                                @Override
                                                public final void onError(FacebookException e) {
                                                    Toast.makeText(getActivity(), "Error al intentar iniciar sesión ", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else{
                                        Toast.makeText(getActivity(), R.string.no_app_installed, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                                case R.id.twitterButton: {
                                    // Installation and file checks for Twitter happen inside
                                    // shareVideoToTwitter.
                                    shareVideoToTwitter(path);
                                    break;
                                }
                            }
                        }
                        else {
                            // Invocar método para compartir imagen
                            String sendText = getString(R.string.share_with);

                            // Inside this branch the type is not VIDEO, so only VIDEO_STREAMING
                            // and URL events append their content URL after the share_with text
                            // and " - ".
                            if (shareEvent.event.getEventType() == EventType.VIDEO
                                    || shareEvent.event.getEventType() == EventType.VIDEO_STREAMING
                                    || shareEvent.event.getEventType() == EventType.URL) {
                                String urlContent = shareEvent.event.eventContentFile.url;
                                if (urlContent != null && !urlContent.isEmpty()) {
                                    sendText += " - " + urlContent;
                                }
                            }
                            // Non-empty extra info replaces the whole text, including any URL
                            // appended above.
                            if (shareEvent.event.getExtraInfo() != null && !shareEvent.event.getExtraInfo().isEmpty())
                                sendText = shareEvent.event.getExtraInfo();

                            final Intent intent = new Intent();
                            // Copied into a final local so the anonymous callback can read it.
                            final String finalSendText = sendText;
                            // The header is added to the event bitmap first; the intent is set up
                            // only in the callback, and a null bitmap there means nothing is
                            // shared.
                            Utils.addHeaderToBitmap(shareEvent.bitmapShare, getActivity(), new Utils.HeaderBitmapCallback() {
                                @Override
                                protected final void onBitmap(@Nullable Bitmap bitmap) {
                                    if (bitmap != null) {
                                        // Lets the receiving app read the content URI placed in
                                        // the intent.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The same clicked view id picks the target package, so
                                        // compartirImagen sends the image straight to the chosen
                                        // network.
                                        switch (v.getId()) {
                                            case R.id.instagramButton: {
                                                intent.setPackage("com.instagram.android");
                                                break;
                                            }
                                            case R.id.facebookButton: {
                                                intent.setPackage("com.facebook.katana");
                                                break;
                                            }
                                            case R.id.twitterButton: {
                                                intent.setPackage("com.twitter.android");
                                                break;
                                            }
                                        }
                                        Utils.compartirImagen(getActivity(), getString(R.string.share_via), bitmap, finalSendText, intent, config);
                                    }
                                }
                            });
                        }

                        // Tracking runs once the share was started or refused, without waiting for
                        // the image callback; it records the four subName params, the numeric
                        // event type, "Archive" when avoidSave is set and "Live" otherwise, and
                        // the event name.
                        switch (v.getId()){
                            case R.id.instagramButton: {
                                Omniture.trackActionShareInstagram(getContext(), params[0], params[1], params[2], params[3], shareEvent.event.getEventType().toInt() + "", shareEvent.event.avoidSave ? "Archive" : "Live", shareEvent.event.name);
                                break;
                            }
                            case R.id.facebookButton: {
                                Omniture.trackActionShareFacebook(getContext(), params[0], params[1], params[2], params[3], shareEvent.event.getEventType().toInt() + "", shareEvent.event.avoidSave ? "Archive" : "Live", shareEvent.event.name);
                                break;
                            }
                            case R.id.twitterButton: {
                                Omniture.trackActionShareTwitter(getContext(), params[0], params[1], params[2], params[3], shareEvent.event.getEventType().toInt() + "", shareEvent.event.avoidSave ? "Archive" : "Live", shareEvent.event.name);
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any exception in the share or tracking steps, including a subName with
                        // fewer than four parts, shows the no-app-installed toast.
                        Toast.makeText(getActivity(), R.string.no_app_installed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Takes a package name; getPackageInfo throws NameNotFoundException when that package is not
     * installed, which maps to false.
     */
    private boolean isAppInstalled(final String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    private void shareVideoToFacebook(String videoPath) {
        try {
            videoPath = videoPath.trim();
            if (videoPath.startsWith("/")) {
                // files
                // Check whether files exists
                final File file = new File(videoPath);
                if (file.exists() && file.isFile()) {
                    // ok
                    videoPath = "file://" + videoPath;
                } else {
                    // not valid file path
                    Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Facebook", getString(R.string.error_share_video_with)),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // An invalid URL ends the method with no dialog and no toast.
            if (!URLUtil.isValidUrl(videoPath)) {
                new StringBuilder("Url ").append(videoPath).append(" no es válida")
                        .toString();
                return;
            }
            Uri videoFileUri = Uri.parse(videoPath);
            // The parsed URI is given as the video's local URL, and ShareDialog chooses its
            // display mode automatically.
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoFileUri)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video)
                    .build();
            new ShareDialog(getActivity()).show(content, ShareDialog.Mode.AUTOMATIC);
        } catch (Exception e) {
            // Errors while building or showing the dialog end in the Facebook error toast.
            Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Facebook", getString(R.string.error_share_video_with)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideoToTwitter(String path) {
        final String uriTwitter = "com.twitter.android";
        try {
            if(isAppInstalled(uriTwitter)) {
                // Check whether files exists
                final File file = new File(path);
                if (file.exists() && file.isFile()) {
                    // Create the new Intent using the 'Send' action.
                    Intent share = new Intent(Intent.ACTION_SEND);

                    // Set the MIME type
                    share.setType("video/*");

                    // Add the URI to the Intent.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    // Looks through activities that accept a video SEND intent and targets only
                    // the Twitter composer by class name; if none matches, the loop ends and the
                    // method returns without starting anything or showing a toast.
                    for (final ResolveInfo app : getActivity().getPackageManager().queryIntentActivities(share, 0)) {
                        if ("com.twitter.android.composer.ComposerActivity".equals(app.activityInfo.name)) {
                            // Start the Intent in the Twitter composer.
                            final ActivityInfo activity = app.activityInfo;
                            share.addCategory(Intent.CATEGORY_LAUNCHER);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // Points the intent explicitly at the matched composer activity,
                            // launched in a new task, so no chooser appears.
                            share.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
                            startActivity(share);
                            return;
                        }
                    }
                } else {
                    // The mp4 is missing or not a regular file, so the Twitter error toast is
                    // shown instead.
                    Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Twitter", getString(R.string.error_share_video_with)),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.no_app_installed, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), String.format(Locale.getDefault(),"%s Twitter", getString(R.string.error_share_video_with)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShareEvent eventShare) {
        this.shareEvent = eventShare;
    }
}
