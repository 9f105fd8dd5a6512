/*
 * Shows a diagnostic sheet of the app's identifiers, service keys and feature flags, each read
 * once in onCreateView from the inherited config and backOfficeRepository, from string resources
 * or from boolean resources. Each copyable text is kept in a field. When its copy icon is tapped,
 * onClick passes the matching value to copyToClipboard. setImagenColorFilter tints a copy icon
 * when its value is present and hides it otherwise, so an absent value offers nothing to tap. The
 * activity field is set at the start of onCreateView, and every helper reads it, so it must be set
 * before any of them runs. onStart stretches the dialog window to the full screen width.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;

import java.util.Locale;

public class InfoDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    private static String tag = InfoDialogFragment.class.getSimpleName();

    /**
     * Values shown on screen, captured in onCreateView and read back by onClick; each stays null
     * until the view has been created.
     */
    private String deviceKey;
    private String userId;
    private String gcmToken;
    private String facebookId;
    private String twitterKeys;
    private String flurryKeys;
    private String fluzoKeys;
    private String googleMapsKey;
    private String witKey;
    private String serverUrl;
    /**
     * Host activity, cached in onCreateView and used for resources, the clipboard service, toasts
     * and the tint color, so it is null before the view exists.
     */
    private FragmentActivity activity;

    /**
     * Returns a new object on every call.
     */
    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because onCreateView must return an
        // unattached root for the dialog to place.
        View rootView = inflater.inflate(R.layout.info_dialog, container, false);
        // Must be assigned before the first setImagenColorFilter call below, which resolves the
        // tint color through this activity.
        activity = getActivity();
        ((TextView)rootView.findViewById(R.id.info_txt_app_id)).setText(String.format(Locale.getDefault(), "%d", config.getApplicationId()));

        TextView serverTV= (TextView)rootView.findViewById(R.id.info_txt_server);
        // Server URL from the inherited config; a null or empty value hides its copy icon on the
        // next lines.
        serverUrl = config.getServerURL();
        serverTV.setText(serverUrl);
        ImageView imagenServer = (ImageView)rootView.findViewById(R.id.info_copy_server);
        // For example, a null URL passes false, so the icon is set to GONE and never receives
        // clicks; a non-empty URL passes true and the icon is tinted.
        setImagenColorFilter(imagenServer, (serverUrl != null && !serverUrl.isEmpty()));
        imagenServer.setOnClickListener(this);

        TextView deviceIdTV= (TextView)rootView.findViewById(R.id.info_txt_device_id);
        deviceKey = config.getDeviceKey();
        deviceIdTV.setText(deviceKey);
        ImageView deviceIdImagen = (ImageView)rootView.findViewById(R.id.info_copy_device_id);
        setImagenColorFilter(deviceIdImagen, (deviceKey != null && !deviceKey.isEmpty()));
        deviceIdImagen.setOnClickListener(this);

        TextView userIdTV= (TextView)rootView.findViewById(R.id.info_txt_user_id);
        // The user object returned by the repository is dereferenced without a check, so a current
        // active user must exist when the view is built.
        userId = backOfficeRepository.getCurrentActiveUser().userId;
        userIdTV.setText(userId);
        ImageView imgUsuarioId = (ImageView)rootView.findViewById(R.id.info_copy_user_id);

        setImagenColorFilter(imgUsuarioId,(userId != null && !userId.isEmpty()));
        imgUsuarioId.setOnClickListener(this);

        TextView packageIdTV= (TextView)rootView.findViewById(R.id.info_txt_package);
        // The package name is display only and has no copy icon or field.
        packageIdTV.setText(activity.getPackageName());

        TextView gcmTV = (TextView)rootView.findViewById(R.id.info_txt_gcm);
        // Push token from config; when it is absent, its copy icon is hidden the same way as the
        // server one.
        gcmToken = config.getToken();
        gcmTV.setText(gcmToken);
        ImageView gcmImagen = (ImageView) rootView.findViewById(R.id.info_copy_gcm);
        setImagenColorFilter(gcmImagen, (gcmToken != null && !gcmToken.isEmpty()));
        gcmImagen.setOnClickListener(this);

        TextView facebookTV = (TextView)rootView.findViewById(R.id.info_txt_facebook);
        // Facebook and the keys below come from string resources, read through the cached
        // activity.
        facebookId = activity.getString(R.string.app_facebook_id);
        facebookTV.setText(facebookId);
        ImageView facebookImagen = (ImageView) rootView.findViewById(R.id.info_copy_facebook);
        setImagenColorFilter(facebookImagen, (facebookId != null && !facebookId.isEmpty()));
        facebookImagen.setOnClickListener(this);

        TextView twitterTV = (TextView)rootView.findViewById(R.id.info_txt_twitter);
        // The literal labels mean this text is never empty, even when both resources are empty, so
        // the Twitter copy icon always stays visible; the same holds for the Flurry and Fluzo
        // texts below.
        twitterKeys = "Consumer key: " + activity.getString(R.string.twitter_consumer_key)
                + "\n" + "Consumer secret: " + activity.getString(R.string.twitter_consumer_secret);
        twitterTV.setText(twitterKeys);
        ImageView twitterImagen = (ImageView) rootView.findViewById(R.id.info_copy_twitter);
        setImagenColorFilter(twitterImagen, (twitterKeys != null && !twitterKeys.isEmpty()));
        twitterImagen.setOnClickListener(this);

        TextView flurryTV = (TextView)rootView.findViewById(R.id.info_txt_flurry);
        // Development and production keys are joined on separate lines and are copied together as
        // one text.
        flurryKeys = "Desarrollo: " + activity.getString(R.string.flurry_api_key_dev) + "\nProducción: "
                + activity.getString(R.string.flurry_api_key_prod);
        flurryTV.setText(flurryKeys);
        ImageView flurryImagen = (ImageView) rootView.findViewById(R.id.info_copy_flurry);
        setImagenColorFilter(flurryImagen, (flurryKeys != null && !flurryKeys.isEmpty()));
        flurryImagen.setOnClickListener(this);

        TextView fluzoTV = (TextView)rootView.findViewById(R.id.info_txt_fluzo);
        fluzoKeys = "URL: " + activity.getString(R.string.fluzo_api_url)
                + "\nKey: " + activity.getString(R.string.fluzo_api_key);
        fluzoTV.setText(fluzoKeys);
        ImageView fluzoImagen = (ImageView) rootView.findViewById(R.id.info_copy_fluzo);
        setImagenColorFilter(fluzoImagen, (fluzoKeys != null && !fluzoKeys.isEmpty()));
        fluzoImagen.setOnClickListener(this);

        TextView googleMapsTV = (TextView)rootView.findViewById(R.id.info_txt_google_maps);
        googleMapsKey = activity.getString(R.string.google_maps_key);
        googleMapsTV.setText(googleMapsKey);
        ImageView googleMapsImagen = (ImageView) rootView.findViewById(R.id.info_copy_google_maps);
        setImagenColorFilter(googleMapsImagen, (googleMapsKey != null && !googleMapsKey.isEmpty()));
        googleMapsImagen.setOnClickListener(this);

        TextView witTV = (TextView)rootView.findViewById(R.id.info_txt_wit);
        witKey = activity.getString(R.string.wit_key);
        witTV.setText(witKey);
        ImageView witImagen = (ImageView) rootView.findViewById(R.id.info_copy_wit);
        // The same presence test as the other icons, written as the negation of null-or-empty.
        setImagenColorFilter(witImagen, !(witKey == null || witKey.isEmpty()));
        witImagen.setOnClickListener(this);

        ((ImageView)rootView.findViewById(R.id.info_img_show_events)).setImageResource(!getActivity().getResources().getBoolean(R.bool.show_events) ? R.drawable.ic_flag_false : R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_share_at_close)).setImageResource(!getActivity().getResources().getBoolean(R.bool.shareAtClose) ? R.drawable.ic_flag_false : R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_show_msg_sync)).setImageResource(!getActivity().getResources().getBoolean(R.bool.show_menssage_sync)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_show_cartela)).setImageResource(!getActivity().getResources().getBoolean(R.bool.show_cartela) ? R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_custom_font)).setImageResource(!getActivity().getResources().getBoolean(R.bool.custom_font)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_uses_user_ringtone)).setImageResource(!getActivity().getResources().getBoolean(R.bool.usesUserRingtone)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_connect_socket)).setImageResource(!getActivity().getResources().getBoolean(R.bool.connectToSocket)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_remove_save_files)).setImageResource(!getActivity().getResources().getBoolean(R.bool.remove_save_files)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_enable_gcm)).setImageResource(!getActivity().getResources().getBoolean(R.bool.enable_gcm)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_show_notif_event)).setImageResource(!getActivity().getResources().getBoolean(R.bool.show_notification_event)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_process_exp_file)).setImageResource(!getActivity().getResources().getBoolean(R.bool.processExpansionFile)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_encode_initial_json)).setImageResource(!getActivity().getResources().getBoolean(R.bool.encode_initial_json)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_use_watermarking)).setImageResource(!getActivity().getResources().getBoolean(R.bool.use_watermarking)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_use_acoustic_finger)).setImageResource(!getActivity().getResources().getBoolean(R.bool.use_acoustic_fingerprinting)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_switch_audio_detector)).setImageResource(!getActivity().getResources().getBoolean(R.bool.switch_audio_detectors)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_check_event_socket)).setImageResource(!getActivity().getResources().getBoolean(R.bool.checkEventSocket)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        ((ImageView)rootView.findViewById(R.id.info_img_save_id_shows)).setImageResource(!getActivity().getResources().getBoolean(R.bool.save_id_shows)?R.drawable.ic_flag_false:R.drawable.ic_flag_true);
        // The flag icons above show ic_flag_true when their boolean resource is true and
        // ic_flag_false otherwise; they are display only and get no click listener.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; only the copy icons registered in onCreateView reach
        // here, and any other id falls through and does nothing.
        int id = v.getId();

        if (id == R.id.info_copy_device_id) {
            // Each branch passes the stored value, a clip label and a toast message built from
            // that value; in the first four branches the label comes from a string resource.
            copyToClipboard(deviceKey, activity.getString(R.string.device_id),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.device_id), deviceKey));
        } else if (id == R.id.info_copy_user_id) {
            copyToClipboard(userId, activity.getString(R.string.user_id),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.user_id), userId));
        } else if (id == R.id.info_copy_server) {
            copyToClipboard(serverUrl, activity.getString(R.string.server_url),
                    String.format("Copiado al portapapeles %s: %s", activity.getString(R.string.server_url), serverUrl));
        } else if (id == R.id.info_copy_gcm) {
            copyToClipboard(gcmToken, activity.getString(R.string.gcm_token),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.gcm_token), gcmToken));
        } else if (id == R.id.info_copy_facebook) {
            // From here on, the clip labels are fixed literals rather than resources.
            copyToClipboard(facebookId, "Facebook",
                    String.format("Copiado al portapapeles el Facebook id: %s", facebookId));
        } else if (id == R.id.info_copy_twitter) {
            copyToClipboard(twitterKeys, "Twitter",
                    String.format("Copiado al portapapeles el Twitter id: %s", twitterKeys));
        } else if (id == R.id.info_copy_flurry) {
            copyToClipboard(flurryKeys, "Flurry",
                    String.format("Copiados al portapapeles los ids de Flurry: %s", flurryKeys));
        } else if (id == R.id.info_copy_fluzo) {
            copyToClipboard(fluzoKeys, "Fluzo",
                    String.format("Copiados al portapapeles los ids de Fluzo: %s", fluzoKeys));
        } else if (id == R.id.info_copy_google_maps) {
            copyToClipboard(googleMapsKey, "Google Maps",
                    String.format("Copiado al portapapeles el Google Maps key: %s", googleMapsKey));
        } else if (id == R.id.info_copy_wit) {
            copyToClipboard(witKey, "Wit",
                    String.format("Copiado al portapapeles el Wit key: %s", witKey));
        }

    }

    /**
     * Places textoCopiar on the primary clipboard as a plain-text clip labelled textoLabel, then
     * briefly shows textoToast; it depends on activity having been set by onCreateView.
     */
    public void copyToClipboard(String textoCopiar, String textoLabel, String textoToast) {
        // A null or empty value copies nothing and shows no toast. Hidden icons already keep such
        // values from reaching here, and this check also covers direct callers.
        if((textoCopiar == null || textoCopiar.isEmpty()))
            return;
        // The clipboard service is looked up through the cached activity on every call rather than
        // being stored.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(textoLabel, textoCopiar);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, textoToast, Toast.LENGTH_SHORT).show();
    }

    /**
     * For a present value, applies the primary color as a multiply filter. Otherwise, removes the
     * icon from the layout with GONE. Nothing in this class makes a hidden icon visible again.
     */
    public void setImagenColorFilter(ImageView imagen, boolean visible){
        if(visible) {
            imagen.setColorFilter(new PorterDuffColorFilter((255 + ContextCompat.getColor(activity, R.color.color_primary)),
                    PorterDuff.Mode.MULTIPLY));
        } else {
            imagen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // The window is resized after super.onStart, by which point the dialog and its window
        // exist.
        super.onStart();

        toFullScreen();
    }

    protected void toFullScreen() {
        // Width fills the screen, height wraps the content
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window can also be
        // null, so both are checked before resizing.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
