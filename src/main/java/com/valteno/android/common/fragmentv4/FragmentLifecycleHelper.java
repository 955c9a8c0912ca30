/*
 * Each method writes one debug line under one shared tag: the fragment's simple class name, then
 * the event, e.g. "MapFragment onResume". The Bundle arguments are ignored.
 */
package com.valteno.android.common.fragmentv4;

import android.os.Bundle;
import android.util.Log;

/**
 * Logs the lifecycle of a fragment (support or platform) at debug level, under its class name.
 */
public class FragmentLifecycleHelper {

    private static final String TAG = "FragmentLifecycle";

    private final String name;

    public FragmentLifecycleHelper(Object fragment) {
        // Taken once, from the runtime class, so a subclass logs under its own name; a null
        // fragment throws here.
        this.name = fragment.getClass().getSimpleName();
    }

    private void log(String event) {
        Log.d(TAG, name + " " + event);
    }

    public void onCreate(Bundle savedInstanceState) {
        log("onCreate");
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        log("onActivityCreated");
    }

    public void onStart() {
        log("onStart");
    }

    public void onStop() {
        log("onStop");
    }

    public void onPause() {
        log("onPause");
    }

    public void onResume() {
        log("onResume");
    }

    public void onDestroy() {
        log("onDestroy");
    }
}
