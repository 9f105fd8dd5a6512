/*
 * Tracks the unsynced page view and wires two ripple areas of the inherited layout: the first
 * opens the programs dialog, the second asks the host activity to launch the tutorial.
 */
package com.raldatia.doubleaccion.cartela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.fragments.CartelaUnSyncFragment;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.cartela.programas.ProgramasDialogFragment;
import com.raldatia.doubleaccion.commonUI.MaterialRippleLayout;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.models.TutorialListener;

public class DACartelaUnSyncFragment extends CartelaUnSyncFragment {
    private static final String tag = DACartelaUnSyncFragment.class.getSimpleName();
    private TutorialListener tutorialListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Omniture.trackActionUnsyncPage(getActivity());

        try {
            // The host activity is expected to implement TutorialListener; if the cast fails, the
            // exception is only read and discarded, and the field stays null.
            tutorialListener = (TutorialListener) getActivity();
        } catch (ClassCastException e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The lookups below assume the superclass layout contains both ripple views.
        assert view != null;

        //Ripple animation
        MaterialRippleLayout fondo_ripple1 = (MaterialRippleLayout)  view.findViewById(R.id.fondo_ripple1);
        fondo_ripple1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramasDialogFragment programasDialog = ProgramasDialogFragment.newInstance();
                // The dialog is shown through this fragment's own fragment manager, not the child
                // one, tagged with this class's simple name.
                programasDialog.show(getFragmentManager(), tag);
            }
        });

        //Fondo_Ripple2
        MaterialRippleLayout fondo_ripple2 = (MaterialRippleLayout) view.findViewById(R.id.fondo_ripple2);
        fondo_ripple2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity captured in onCreate.
                tutorialListener.launchTutorial();
            }
        });

        return view;
    }
}
