/*
 * Lets a tester type text and send it as a micro event tied to a parent id given at creation.
 * newInstance stores that id in the arguments. onCreateView builds the input with send and clear
 * icons, both tinted with the primary color. onClick either sends the text or clears the input.
 * Sending builds an Event from the text and the parent id and passes it to the inherited
 * syncroEngine. The clear icon's alpha shows whether text has been sent: full after a send, faint
 * after a clear.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;

public class MicroEventDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String tag = MicroEventDialogFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the parent id and onClick reads it back.
     */
    private static final String eventArgKey = tag + "_event";

    private EditText textInput;
    private ImageView deleteButton;

    /**
     * Keeping parentId in the arguments lets it survive the fragment being recreated by the
     * framework.
     */
    public static MicroEventDialogFragment newInstance(int parentId) {
        Bundle args = new Bundle();
        args.putInt(eventArgKey, parentId);
        MicroEventDialogFragment instance = new MicroEventDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    public static void setImagenColorFilter(Activity activity, ImageView imagen, int color){
        imagen.setColorFilter(new PorterDuffColorFilter((255 + ContextCompat.getColor(activity, color)),
                PorterDuff.Mode.MULTIPLY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog is used without a null check, so the fragment must be shown as a dialog when
        // its view is created.
        getDialog().setTitle(getString(R.string.microevent));

        View rootView = inflater.inflate(R.layout.microevent_dialog, container, false);
        textInput = (EditText)rootView.findViewById(R.id.testing_microevent_text);

        ImageView sendButton = (ImageView)rootView.findViewById(R.id.testing_microevent_btn);
        sendButton.setOnClickListener(this);

        setImagenColorFilter(getActivity(), sendButton, R.color.color_primary);

        deleteButton = (ImageView)rootView.findViewById(R.id.testing_microevent_delete);
        deleteButton.setOnClickListener(this);

        setImagenColorFilter(getActivity(), deleteButton, R.color.color_primary);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.testing_microevent_btn) {
            try {
                String userText = textInput.getText().toString();
                // An empty input only shows a toast; no event is built or sent.
                if(userText.isEmpty()) {
                    Toast.makeText(getContext(), R.string.empty_microevent_text, Toast.LENGTH_SHORT).show();
                } else {
                    deleteButton.setAlpha(1.0f);
                    // The event id is a fixed constant. The typed text goes into the extra info,
                    // and the parent id comes from the arguments, with getInt returning 0 if the
                    // key is absent.
                    Event event = new Event(Integer.MAX_VALUE, EventType.MICRO_EVENT);
                    event.setExtraInfo(userText);
                    event.eventParentID = getArguments().getInt(eventArgKey);
                    syncroEngine.analyzeAwakeUp(event);
                }
            } catch (Exception error) {
            }
        } else if(id == R.id.testing_microevent_delete) {
            // Clearing resets only the input and dims the icon; an event that has already been
            // sent is not retracted.
            textInput.setText("");
            deleteButton.setAlpha(0.1f);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width fills the screen, height wraps the content
        Dialog dialog = getDialog();
        // Both checks let onStart run without error when no dialog or window is present.
        if(dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
