/*
 * RelativeLayout subclass whose three constructors each call the matching base constructor and
 * then init, which is empty.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WHTCreatePostcardFragmentLayout extends RelativeLayout {

    public WHTCreatePostcardFragmentLayout(Context context) {
        super(context);
        init(context);
    }

    public WHTCreatePostcardFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WHTCreatePostcardFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor, so setup placed here runs whether the view is built in code
     * or inflated from XML.
     */
    private void init(Context context) {
    }
}
