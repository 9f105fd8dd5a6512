/*
 * Builds a non-cancelable "lost" dialog from the hosting TrikiEvent's trikiConfig. It shows the
 * lost points only when losePoints is positive. It hides the go-points button when openModuleID is
 * 0. Tapping the button asks the sync engine to open that module. Dismissal goes to the
 * TrikiEvent, which is registered as the OnDismissListener, and back presses are forwarded to it.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.eventViewControllers.TrikiEvent;
import com.zalsanor.baseprojectui.structures.eventControllers.TrikiConfig;
import com.zalsanor.core.InteractionApplication;

/**
 * Dialog to show a triki lost screen, this dialog is started from the triki event
 */
public class TrikiLostScreen extends Dialog implements View.OnClickListener {
    private TextView lostPointsText;
    private View lostPointsLayout;
    private View goPointsButton;
    public Button yes, no;
    private TrikiEvent trikiEvent;
    private TrikiConfig config;


    public TrikiLostScreen(Activity context){
        super(context);
        // The Activity passed in must be a TrikiEvent, or this cast throws ClassCastException.
        trikiEvent = (TrikiEvent)context;
        config = trikiEvent.trikiConfig;

        this.setOnDismissListener(trikiEvent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_triki_lost_screen);

        lostPointsLayout = findViewById(R.id.layoutLostPoints);
        lostPointsText = (TextView)findViewById(R.id.textLostPoints);

        goPointsButton = findViewById(R.id.goPoints);
        goPointsButton.setOnClickListener(this);

        // For example, losePoints 3 formats num_points with 3; zero or a negative value hides the
        // whole points layout.
        if(config.losePoints > 0)
            lostPointsText.setText(getContext().getString(R.string.num_points, config.losePoints));
        else
            lostPointsLayout.setVisibility(View.GONE);


        if(config.openModuleID == 0)
            findViewById(R.id.goPoints).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Because setCancelable(false) was called, the super call does not close the dialog; the
        // hosting event handles the back press.
        super.onBackPressed();
        trikiEvent.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        ((InteractionApplication) getContext().getApplicationContext()).getInjection().getSyncroEngine().openAnyDispatchableById(config.openModuleID);
    }
}
