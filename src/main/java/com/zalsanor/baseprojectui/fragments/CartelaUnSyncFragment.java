/*
 * Displays the static cartela_unsync layout; as a BaseFragment it gets the injected services and
 * EventBus registration between onResume and onPause, but defines no event handlers of its own.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;

/**
 * CartelaUnSyncFragment
 */
public class CartelaUnSyncFragment extends BaseFragment {

    private final static String logTag = CartelaUnSyncFragment.class.getSimpleName();


    public CartelaUnSyncFragment() {
    }

    /**
     * Builds a fresh instance with no arguments bundle.
     */
    public static CartelaUnSyncFragment newInstance() {
        CartelaUnSyncFragment fragment = new CartelaUnSyncFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartela_unsync, container, false);
        return view;
    }
}
