/*
 * Support-library base for a fragment whose content is a set of tabs. The selected tab tag is kept
 * under "tab" across re-creation. WDTTabManager reacts to TabHost changes with one child-manager
 * transaction: it detaches the current tab's fragment, then adds or reattaches the new one in
 * containerId. The transaction runs at once, before the subclass hook is called. TabSpec records
 * each tab's tag, class, arguments and cached fragment, and DummyTabFactory gives TabHost an empty
 * zero-size view.
 */
package com.valteno.android.common.fragmentv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Abstract base class for a fragment that uses child fragments attached to tabs
 * as its content.
 */
public abstract class WDTBaseTabFragment extends ChildManagerResetFragment {

    protected TabHost tabHost;

    /**
     * Called after each tab switch, with the fragment now shown and the tag of the selected tab.
     */
    public abstract void onTabSelected(Fragment fragment, String tag);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bundle means a fresh start, so the default tab stays selected. Otherwise the
        // saved tag is selected on tabHost, which must already exist.
        if (savedInstanceState != null) {
            String currentTag = savedInstanceState.getString("tab");
            tabHost.setCurrentTabByTag(currentTag);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    protected static class WDTTabManager implements TabHost.OnTabChangeListener {
        TabSpec currentTab;
        private WDTBaseTabFragment owner;
        /**
         * Maps each tab tag to its TabSpec; onTabChanged looks the selected tag up here.
         */
        private HashMap<String, TabSpec> tabs;

        private int containerId;

        @Override
        public void onTabChanged(String tabId) {
            TabSpec newTab = tabs.get(tabId);
            if (currentTab != newTab) {
                FragmentTransaction ft = owner.getChildFragmentManager().beginTransaction();
                if (currentTab != null) {
                    if (currentTab.fragment != null) {
                        ft.detach(currentTab.fragment);
                    }
                }
                if (newTab != null) {
                    // On the first selection the fragment is created from the stored class and
                    // arguments and added under the tab's tag. Later selections reattach the kept
                    // instance.
                    if (newTab.fragment == null) {
                        newTab.fragment = Fragment.instantiate(
                                owner.getActivity(), newTab.contentClass.getName(), newTab.arguments);
                        ft.add(containerId, newTab.fragment, newTab.tag);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                }

                currentTab = newTab;
                ft.commit();
                owner.getChildFragmentManager().executePendingTransactions();
                owner.onTabSelected(newTab.fragment, tabId);
            }
        }

        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context context;

            public DummyTabFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Utility class to keep track of each tab.
         */
        static final class TabSpec {
            private String tag;
            private Class<?> contentClass;
            private Bundle arguments;
            private Fragment fragment;
        }
    }

}
