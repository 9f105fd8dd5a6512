/*
 * Builds a non-cancelable "won" dialog from the hosting TrikiEvent's trikiConfig. It shows the won
 * points only when winPoints is positive. It hides the go-points button when openModuleID is 0.
 * Tapping the button opens that id as a CONTAINER dispatchable through the sync engine. Dismissal
 * goes to the TrikiEvent as the OnDismissListener, and back presses are forwarded to it.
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
import com.zalsanor.core.enums.DispatchableType;

/**
 * Dialog to show a triki Won screen, this dialog is started from the triki event
 */
public class TrikiWonScreen extends Dialog implements View.OnClickListener {
    private TextView wonPointsText;
    private View wonPointsLayout;
    private View goPointsButton;
    public Button yes, no;
    private TrikiEvent trikiEvent;
    private TrikiConfig config;


    public TrikiWonScreen(Activity context){
        super(context);
        // The Activity passed in must be a TrikiEvent, or this cast throws ClassCastException.
        trikiEvent = (TrikiEvent) context;
        config = trikiEvent.trikiConfig;

        this.setOnDismissListener(trikiEvent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_triki_won_screen);

        wonPointsLayout = findViewById(R.id.layoutWonPoints);
        wonPointsText = (TextView)findViewById(R.id.textWonPoints);

        goPointsButton = findViewById(R.id.goPoints);
        goPointsButton.setOnClickListener(this);

        // For example, winPoints 5 formats num_points with 5; zero or a negative value hides the
        // points layout.
        if(config.winPoints > 0)
            wonPointsText.setText(getContext().getString(R.string.num_points, config.winPoints));
        else
            wonPointsLayout.setVisibility(View.GONE);

        if(config.openModuleID == 0)
            goPointsButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With the dialog non-cancelable, the super call does not close it; TrikiEvent decides
        // what the back press does.
        super.onBackPressed();
        trikiEvent.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        ((InteractionApplication) getContext().getApplicationContext()).getInjection().getSyncroEngine().openDispatchableById(DispatchableType.CONTAINER, config.openModuleID);
    }
}
