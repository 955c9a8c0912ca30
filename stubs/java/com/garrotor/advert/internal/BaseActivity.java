// Stand-in for the garrotor ad SDK's activity base (not served): an activity that gives its subclasses itself and the data it was started with.
package com.garrotor.advert.internal;

import android.app.Activity;

public class BaseActivity extends Activity {
    public Activity getActivity() {
        return this;
    }

    /** The SDK hands its activities objects that no intent can carry; its ad views, which start them, are not part of the stand-in, so there is none. */
    protected Object getIntentData() {
        return null;
    }
}
