/*
 * Returning true consumes every touch on the progress overlay, so views beneath it get none while
 * an upload runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

    final UploadClickListener clickListener;


    TouchBlocker(UploadClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
