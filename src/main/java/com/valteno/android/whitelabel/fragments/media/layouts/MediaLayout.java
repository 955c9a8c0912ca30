/*
 * Contract for a view that takes an activity, media provider and sub-fragment, and returns the id
 * of a container in which to place a fragment under a heading.
 */
package com.valteno.android.whitelabel.fragments.media.layouts;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;

public interface MediaLayout {
    
    public void setActivity(Activity activity);
    public void setMediaProvider(MediaProvider provider);
    public void setMediaSubFragment(MediaSubFragment subFrag);
    
    public int getContainerId(Fragment frag, String heading);

}
