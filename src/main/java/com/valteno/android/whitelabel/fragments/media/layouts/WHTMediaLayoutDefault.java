/*
 * Lays out media sub-fragments by giving each one its own vertical slot inside a content
 * container. setMediaProvider picks which container to use, and getContainerId then creates or
 * reuses a wrapper LinearLayout for each fragment. getContainerId dereferences that container, so
 * setMediaProvider must run first. The wrappers are stacked in the order fragments first ask for
 * them. A map from fragment to wrapper id lets repeat calls return the same slot.
 */
package com.valteno.android.whitelabel.fragments.media.layouts;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.wvue.android.hurricane.R;

import java.util.HashMap;
import java.util.Map;

public class WHTMediaLayoutDefault extends RelativeLayout implements MediaLayout {

    /**
     * Maps each fragment to the id of the wrapper created for it, so a later call for the same
     * fragment reuses that wrapper while it is still inside contentLayout.
     */
    private Map<Fragment, Integer> fragmentLayouts = new HashMap<Fragment, Integer>();
    
    private LinearLayout contentLayout;
    /**
     * Source of wrapper ids, counted per instance; it is incremented before use, so the first
     * wrapper gets id 1, the next 2, and so on.
     */
    private int nextLayoutId = 0;
    
    // ******************************************************************************
    // Constructor
    // ******************************************************************************
    public WHTMediaLayoutDefault(Context context) {
        super(context);
    }

    // ******************************************************************************
    // Constructor
    // ******************************************************************************
    public WHTMediaLayoutDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setActivity(Activity activity) {
        
    }

    // ******************************************************************************
    // Find the content layout to use for the provider
    // ******************************************************************************
    @Override
    public void setMediaProvider(MediaProvider provider) {
        // A provider with exactly one item gets the non-scrolling container; any other count, zero
        // included, gets the scrolling one.
        contentLayout = (LinearLayout) findViewById((provider.getCount() == 1) ? R.id.noScrollViewContentLayout: R.id.contentLayout);
    }
    
    @Override
    public void setMediaSubFragment(MediaSubFragment subFrag) {
        
    }

    // ******************************************************************************
    // Find spots in the device specific layout for the fragment
    // ******************************************************************************
    @Override
    public int getContainerId(Fragment frag, String heading) {
        int containerId;
        
        Integer layoutId = fragmentLayouts.get(frag); 
        // A mapping whose wrapper is no longer under contentLayout is treated like no mapping; for
        // example, if the container was cleared after a fragment got id 2, its next call creates a
        // fresh wrapper with id 3.
        if(layoutId == null || contentLayout.findViewById(layoutId) == null) {
            nextLayoutId++;
            LinearLayout linearLayout = new LinearLayout(contentLayout.getContext());
            // Each wrapper fills the width and wraps its height, and addView appends it after
            // earlier wrappers, so fragments stack top to bottom in the order they first ask.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setId(nextLayoutId);
            contentLayout.addView(linearLayout);
            fragmentLayouts.put(frag, nextLayoutId);
            containerId = linearLayout.getId();
        } else {
            containerId = layoutId;
        }
        
        return containerId;
    }

}
