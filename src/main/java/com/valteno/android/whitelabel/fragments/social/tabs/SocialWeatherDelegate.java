/*
 * Base fragment for tabs hosted inside a WHTSocialWeatherFragment. Each subclass instance records
 * its parent fragment in one static weak reference during onActivityCreated, and the static
 * helpers below forward calls to whichever parent that reference currently holds. When no tab has
 * attached yet, or the parent has been garbage-collected, the void helpers do nothing and the
 * getters return null. The helpers therefore only reach a parent after some subclass has passed
 * onActivityCreated.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valteno.android.whitelabel.fragments.social.WHTSocialWeatherFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import com.google.gson.JsonObject;
import unnamed.TabTracker;

public abstract class SocialWeatherDelegate extends Fragment {

    /**
     * Static, so every tab instance in the process shares it; being weak, it does not keep a
     * destroyed parent alive, and get() then yields null.
     */
    private static WeakReference<WHTSocialWeatherFragment> fragmentRef;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first tab to get here on a new parent sets the reference. Later tabs reuse it.
        if (fragmentRef == null || fragmentRef.get() != getParentFragment()) {
            // The parent must be a WHTSocialWeatherFragment or this cast throws
            // ClassCastException; a null parent is stored as a null referent, which leaves the
            // helpers inert.
            WHTSocialWeatherFragment f = (WHTSocialWeatherFragment) getParentFragment();
            fragmentRef = new WeakReference<WHTSocialWeatherFragment> (f);
        }
    }

    /**
     * Null covers both cases: no reference recorded yet, or the referent already collected.
     */
    private static WHTSocialWeatherFragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    public static void updateTabHeader(Drawable icon, int color, String type, String result) {
        WHTSocialWeatherFragment fragment = getFragment();
        if (fragment != null) {
            fragment.updateTabHeader(icon, color, type, result);
        }
    }

    public static void storeTemperature(String temperature, int offset) {
        WHTSocialWeatherFragment fragment = getFragment();
        if (fragment != null) {
            fragment.storeTemperature(temperature, offset);
        }
    }

    public static void sendTabEvent(String eventName, String label, boolean force) {
        WHTSocialWeatherFragment fragment = getFragment();
        if (fragment != null) {
            fragment.sendTabEvent(eventName, label, force);
        }
    }

    /**
     * Callers must handle null when no parent is reachable, as with getTabSettings and
     * getTabTracker.
     */
    public static List<String> getTabNames() {
        WHTSocialWeatherFragment fragment = getFragment();
        return fragment != null ? fragment.getTabNames() : null;
    }

    public static void setTabTitle(String title) {
        WHTSocialWeatherFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setTabTitle(title);
        }
    }

    public static JsonObject getTabSettings() {
        WHTSocialWeatherFragment fragment = getFragment();
        return fragment != null ? fragment.getTabSettings() : null;
    }

    public static TabTracker getTabTracker() {
        WHTSocialWeatherFragment fragment = getFragment();
        return fragment != null ? fragment.getTabTracker() : null;
    }
}
