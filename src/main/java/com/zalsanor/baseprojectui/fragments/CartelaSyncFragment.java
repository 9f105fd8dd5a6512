/*
 * Displays the static cartela_sync layout; extending BaseFragment gives it the injected services
 * and EventBus registration while resumed, though it handles no events itself.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;

/**
 * CartelaSyncFragment
 */
public class CartelaSyncFragment extends BaseFragment {
    private final static String logTag = CartelaSyncFragment.class.getSimpleName();

    public CartelaSyncFragment() {
    }

    /**
     * Returns a new instance with no arguments.
     */
    public static CartelaSyncFragment newInstance() {
        CartelaSyncFragment fragment = new CartelaSyncFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartela_sync, container, false);
        return view;
    }
}
