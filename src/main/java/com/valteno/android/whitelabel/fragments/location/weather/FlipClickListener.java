/*
 * Click handler that cross-fades CurrentConditionFragment's two condition views, choosing the
 * direction from the host's animate flag and flipping that flag after each click.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

class FlipClickListener implements View.OnClickListener {

    final CurrentConditionFragment host;

    FlipClickListener(final CurrentConditionFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // When animate is true, view1 fades out and view2 fades in; the next click reverses this.
        if (host.animate) {
            host.conditionView1.startAnimation(host.fadeOutAnim);
            host.conditionView2.startAnimation(host.fadeInAnim);
        } else {
            host.conditionView1.startAnimation(host.fadeInAnim);
            host.conditionView2.startAnimation(host.fadeOutAnim);
        }

        host.animate = !host.animate;
    }
}
