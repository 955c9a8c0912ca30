package com.valteno.android.whitelabel.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Observable;
import java.util.Observer;

class TabReloadObserver implements Observer {
    final WHTTabInterface tabInterface;

    TabReloadObserver(WHTTabInterface tabInterface) {
        this.tabInterface = tabInterface;
    }

    @Override
    public void update(Observable observable, Object o) {
        // All old tab fragments are removed in one transaction. AppConfig notifies this observer
        // before the main activity's, whose reload builds the new interface and its tabs.
        FragmentManager fm = tabInterface.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Integer key : tabInterface.fragments.keySet()) {
            Fragment fragment = tabInterface.fragments.get(key);
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        ft.commit();
    }
}
