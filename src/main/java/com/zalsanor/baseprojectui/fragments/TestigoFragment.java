/*
 * Shows a sync message view and, when a ChangeSyncroStateConfidence event reports the audio as
 * synchronized, replaces its text with the name of the sync engine's current campaign. Events
 * arrive through the bus registration BaseFragment makes in onResume.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.models.Campaign;

public class TestigoFragment extends BaseFragment {

    public final static String TAG = TestigoFragment.class.getSimpleName();


    private TextView syncText;

    public TestigoFragment() {
    }

    public static TestigoFragment newInstance() {
        TestigoFragment fragment = new TestigoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mensaje_sync, container, false);

        syncText = (TextView) view.findViewById(R.id.mensaje_sync_txt);
        return view;
    }

    /**
     * Because registration is sticky, a state posted with postSticky before the fragment resumed
     * is applied right after registering.
     */
    public void onEvent(ChangeSyncroStateConfidence event) {
        setSyncVisible(event.audioSynchronized);
    }

    /**
     * Only a synchronized state with a current campaign changes the text; otherwise the last text
     * stays, and before onCreateView the call does nothing.
     */
    public void setSyncVisible(boolean audioSynchronized) {

        if (syncText != null) {
            if (audioSynchronized) {
                Campaign currentCampaign = syncroEngine.getCurrentCampaign();

                if (currentCampaign != null) {
                    String nameCartela = currentCampaign.name;
                    syncText.setText(nameCartela);
                }
            }
        }
    }
}
