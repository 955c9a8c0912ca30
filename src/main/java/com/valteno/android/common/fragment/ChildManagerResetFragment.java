/*
 * Base fragment that passes its lifecycle callbacks to a FragmentLifecycleHelper and, on detach,
 * uses reflection to clear the framework Fragment's private child-manager field. The helper is
 * built in onAttach. Each later callback runs the framework method first and then the helper, so
 * the helper sees each step after the framework has done its own work.
 */
package com.valteno.android.common.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.valteno.android.common.fragmentv4.FragmentLifecycleHelper;

import java.lang.reflect.Field;

/**
 * Classes extending this use reflection on the child FragmentManager to null out the child fragment manager
 * upon detach.
 */
public abstract class ChildManagerResetFragment extends Fragment {
    /**
     * Created in onAttach. The framework calls onAttach before onCreate, so the helper exists by
     * the time the other callbacks use it.
     */
    private FragmentLifecycleHelper lifecycleHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleHelper = new FragmentLifecycleHelper(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is looked up on the framework Fragment class, where it is declared, not on
            // the subclass. If no field has this name, or access is refused, the RuntimeException
            // makes onDetach fail.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleHelper.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }
}
