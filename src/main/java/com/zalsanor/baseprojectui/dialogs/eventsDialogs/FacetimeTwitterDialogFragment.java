/*
 * Asks a yes/no question in a full-screen dialog, with the question, answers and hashtag taken
 * from a FacetimeConfig. newInstance copies the four strings into the arguments, onCreate reads
 * them into fields, and onCreateView binds them to the text and the two buttons. The first answer
 * opens a ShareAppDialogTwitter preloaded with the hashtag on top of this dialog. The second
 * answer just dismisses.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.BaseDialogFragment;
import com.zalsanor.baseprojectui.structures.eventControllers.FacetimeConfig;

public class FacetimeTwitterDialogFragment extends BaseDialogFragment {
    private static final String TAG = FacetimeTwitterDialogFragment.class.getSimpleName();

    public static final String EXTRA_HASHTAG = TAG + "_hashtag";
    public static final String EXTRA_ASK = TAG + "_ask";
    public static final String EXTRA_OPTION_1_ANSWER = TAG + "_option1Answer";
    public static final String EXTRA_OPTION_2_ANSWER = TAG + "_option2Answer";

    private String hashtag;
    private String question;
    private String option1Answer;
    private String option2Answer;


    /**
     * Each config field is copied as is, so a null answer or hashtag is stored as null and later
     * shown as empty button text.
     */
    public static FacetimeTwitterDialogFragment newInstance(FacetimeConfig facetimeConfig) {
        Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, facetimeConfig.hashtag);
        args.putString(EXTRA_ASK, facetimeConfig.ask);
        args.putString(EXTRA_OPTION_1_ANSWER, facetimeConfig.option1Answer);
        args.putString(EXTRA_OPTION_2_ANSWER, facetimeConfig.option2Answer);
        FacetimeTwitterDialogFragment facetimeTwitterDialogFragment = new FacetimeTwitterDialogFragment();
        facetimeTwitterDialogFragment.setArguments(args);

        return facetimeTwitterDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FacetimeTwitterDialog);

        // The fields must be read here rather than in onCreateView, because onCreate runs first
        // and onCreateView expects them to be set. It requires arguments created by newInstance.
        hashtag = getArguments().getString(EXTRA_HASHTAG);
        question = getArguments().getString(EXTRA_ASK);
        option1Answer = getArguments().getString(EXTRA_OPTION_1_ANSWER);
        option2Answer = getArguments().getString(EXTRA_OPTION_2_ANSWER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // toFullScreen
        Dialog dialog = getDialog();
        // Applied on each start so the window fills the screen after the dialog has been shown.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View found = inflater.inflate(R.layout.dialog_twitter, container, false);

        ((TextView) found.findViewById(R.id.dialog_twitter_texto)).setText(question);

        Button si = (Button) found.findViewById(R.id.dialog_twitter_si);
        si.setText(option1Answer);
        // Opens the tweet composer as a separate Dialog tied to the activity. This fragment is not
        // dismissed, so it is still visible once the composer closes.
        si.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      // Para enviar el tuit cargamos ShareAppDialogTwitter
                                      ShareAppDialogTwitter dialog = new ShareAppDialogTwitter(getActivity(),
                                              hashtag);
                                      dialog.setCanceledOnTouchOutside(false);
                                      dialog.show();
                                      // The window is resized after show() so that WRAP_CONTENT
                                      // and the transparent background replace the values the
                                      // dialog set up while it was being shown.
                                      Window window = dialog.getWindow();
                                      if (window != null) {
                                          window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                  ViewGroup.LayoutParams.WRAP_CONTENT);
                                          window.setBackgroundDrawableResource(android.R.color.transparent);
                                      }
                                  }
                              }
        );

        Button no = (Button) found.findViewById(R.id.dialog_twitter_no);
        no.setText(option2Answer);
        // The second answer only closes this dialog and publishes nothing.
        no.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      dismiss();
                                  }
                              }
        );

        return found;
    }
}
