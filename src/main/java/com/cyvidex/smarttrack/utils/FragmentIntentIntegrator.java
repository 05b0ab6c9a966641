package com.cyvidex.smarttrack.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * zxing's IntentIntegrator for an androidx Fragment: the scan is started from the fragment, so
 * its result comes back to the fragment's onActivityResult.
 */
public class FragmentIntentIntegrator extends IntentIntegrator {

    private final Fragment fragment;

    public FragmentIntentIntegrator(Fragment fragment) {
        // getActivity() is read here, so the fragment must already be attached.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public static FragmentIntentIntegrator forSupportFragment(Fragment fragment) {
        return new FragmentIntentIntegrator(fragment);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        // Sent through the fragment so the scan result reaches its onActivityResult, not the
        // activity's.
        fragment.startActivityForResult(intent, code);
    }
}
