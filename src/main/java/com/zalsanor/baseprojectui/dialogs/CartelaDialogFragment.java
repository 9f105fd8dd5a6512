/*
 * Shows a full-screen cartela dialog and swaps its inner content between a synced and an unsynced
 * fragment as synchronization events arrive. The static show method finds an existing instance by
 * tag, or gets one from HierarchyClassUtils, and shows it only if it is not already added. The
 * inherited event-bus registration delivers ChangeSyncroStateConfidence to onEvent, which replaces
 * the child fragment and then calls the changeSyncroStateConfidence hook. Every call to dismiss
 * notifies the listener resolved in onAttach, whether it comes from the close view or from
 * onPause.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;

public class CartelaDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String tag = CartelaDialogFragment.class.getSimpleName();
    protected static final String CARTELA = tag + "_cartela_dialog";
    @Nullable
    private CartelaDialogListener listener;
    private ImageView closeView;

    /**
     * With checkOpenCartela false the resource flag is ignored and the dialog is always offered.
     * With true it shows only when R.bool.show_cartela is set. The isVisible and isAdded checks
     * stop a repeated call from adding the same fragment again.
     */
    public static void show(FragmentManager supportFragmentManager, Context context, boolean checkOpenCartela) {
        boolean avoidCheckCartela = !checkOpenCartela;
        CartelaDialogFragment cartelaDialogFragment = getInstance(supportFragmentManager);

        // Show cartela if the check is skipped or it is enabled in resources
        if (avoidCheckCartela || context.getResources().getBoolean(R.bool.show_cartela)) {

            // Get the dialog fragment
            if (cartelaDialogFragment == null)
                cartelaDialogFragment = HierarchyClassUtils.getCartelaDialogFragment(context);

            // Check if fragment is created
            if (cartelaDialogFragment != null && !cartelaDialogFragment.isVisible() && !cartelaDialogFragment.isAdded())
                    cartelaDialogFragment.show(supportFragmentManager, CARTELA);
        }
    }
    @Nullable
    public static CartelaDialogFragment getInstance(FragmentManager supportFragmentManager) {
        return (CartelaDialogFragment) supportFragmentManager.findFragmentByTag(CARTELA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog is built, so that it applies to the dialog.
        setStyle(STYLE_NORMAL, R.style.CartelaDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set the parent as dialog listener, if possible
        Fragment target = getParentFragment();
        // Same resolution as the alert dialogs: the parent fragment first, otherwise the context.
        // A failed cast leaves the listener null.
        try {
            if (target != null)
                listener = (CartelaDialogListener) target;
            else
                listener = (CartelaDialogListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartela, container, false);

        closeView = (ImageView) view.findViewById(R.id.cartela_cerrar);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        // Close
        if (view.getId() == R.id.cartela_cerrar) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        toFullScreen();
    }

    protected void toFullScreen() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Closing on pause means the dialog never outlives the screen being left. It also notifies the
     * listener through the overridden dismiss.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (listener != null)
            listener.onDismissCartelaDialog();
    }

    /**
     * The replacement fragment is chosen on the delivering thread, but the child transaction and
     * any toast run on the UI thread. When HierarchyClassUtils returns null for the current state,
     * the code shows a toast and dismisses instead of replacing.
     */
    public void onEvent(final ChangeSyncroStateConfidence event) {
        final Fragment fragment;
        if (event.audioSynchronized) {
            fragment = HierarchyClassUtils.getCartelaSyncFragment(getActivity());
        } else {
            fragment = HierarchyClassUtils.getCartelaUnSyncFragment(getActivity());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sync/unsync fragment not defined -> show notification
                if (fragment != null) {
                    // Replace fragments
                    getChildFragmentManager().beginTransaction().replace(R.id.cartela_fragment_container, fragment).commit();
                    // Called only after the replace is committed, so subclasses can react to the
                    // new state here; the default does nothing.
                    changeSyncroStateConfidence(event);
                } else {
                    Toast.makeText(getActivity(), "Falta definir cartela_sync_fragment y/o cartela_unsync_fragment para esta app", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }

    protected void changeSyncroStateConfidence(ChangeSyncroStateConfidence event) {

    }

    /**
     * Null until onCreateView runs, and also null when the layout has no close view.
     */
    @Nullable
    public View getCerrarView() {
        return closeView;
    }

    public interface CartelaDialogListener {
        void onDismissCartelaDialog();
    }
}
