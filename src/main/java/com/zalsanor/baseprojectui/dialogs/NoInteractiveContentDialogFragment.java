/*
 * Shows a full-screen notice whose text comes from an HTML-formatted string resource and whose
 * only control is an optional close icon. The dialog style is applied in onCreate, before the
 * dialog is built. onCreateView fills the text and wires the close icon to dismiss. onStart
 * stretches the window to match the screen in both directions.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;

public class NoInteractiveContentDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String tag = NoInteractiveContentDialogFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView; null before the view exists.
     */
    protected TextView text;

    /**
     * Returns a new object on every call.
     */
    public static NoInteractiveContentDialogFragment newInstance() {
        return new NoInteractiveContentDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoInteractiveContentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.no_interactive_content, container, false);
        ImageView cerrar = (ImageView)rootView.findViewById(R.id.no_interactive_content_cerrar);
        // The close icon may be absent from the layout, so the listener is only attached when the
        // view is found.
        if(cerrar != null)
            cerrar.setOnClickListener(this);
        text = (TextView)rootView.findViewById(R.id.no_interactive_content_text);
        // Html.fromHtml turns the resource's markup into styled text before it is shown.
        text.setText(Html.fromHtml(getString(R.string.sin_contenido)));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.no_interactive_content_cerrar) {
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
        if(dialog != null && dialog.getWindow() != null) {
            // Unlike the other dialogs in this package, the height also matches the parent, so the
            // notice covers the whole screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

}
