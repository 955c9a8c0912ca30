/*
 * A horizontal scroll view that reports scroll changes to an optional ScrollListener and snaps to
 * item-sized pages after scrolling. On a reported scroll change with no snap already pending, it
 * records the position and posts snapTask 300 ms later. snapToPage rounds the last position to the
 * nearest multiple of the visible children's width, subtracts twice the panel margin and
 * smooth-scrolls there. The package-visible fields are shared with the runnables built from this
 * view.
 */
package com.valteno.android.whitelabel.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.wvue.android.hurricane.R;

public class WHTHorizontalScrollViewWithListener extends HorizontalScrollView {

    private ScrollListener scrollListener;

    boolean listening = true;
    int currentScrollX = 0;
    int lastScrollX = 0;
    boolean settling = false;
    private int panelMargin = 0;
    int snapTarget = 0;
    boolean snapped = false;
    int pageIndex = 0;
    private Runnable scrollCheckTask = new ScrollRunnable(this);
    private Runnable snapTask = new SnapRunnable(this);

    public WHTHorizontalScrollViewWithListener(Context context) {
        super(context);
        initPanelMargin();
    }

    public WHTHorizontalScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPanelMargin();
    }

    public WHTHorizontalScrollViewWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPanelMargin();
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // While listening is false, changes are dropped entirely, including the superclass
        // callback and the listener.
        if(!this.listening) {
            return;
        }

        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        this.currentScrollX = scrollX;
        // A jump from position 0 to 400 px or more is undone by scrolling back to 0, instead of
        // being reported or snapped.
        if (oldScrollX == 0 && scrollX >= 400) {
            this.scrollTo(0, 0);
        } else {
            if(this.scrollListener != null) {
                scrollListener.onScrolled(scrollX, scrollY, oldScrollX, oldScrollY);
            }
            if (!this.settling) {
                this.scheduleSnap();
            }
        }
    }

    public interface ScrollListener {
        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private void initPanelMargin() {
        panelMargin = getResources().getDimensionPixelSize(R.dimen.carousel_margin_left_right_panels);
    }

    final void scheduleSnap() {
        this.lastScrollX = this.currentScrollX;
        this.settling = true;
        this.postDelayed(this.snapTask, 300L);
    }

    final void snapToPage() {
        this.settling = false;
        this.lastScrollX = this.currentScrollX;
        // The body runs only while snapped is false; it also turns listening off so the smooth
        // scroll below is not reported back as scrolling.
        if (!this.snapped) {
            this.snapped = true;
            this.listening = false;

            ViewGroup group = (ViewGroup) this.getChildAt(0);

            int count = group.getChildCount();
            int visCount = count;
            for (int x = 0; x < count; x++) {
                View child = group.getChildAt(x);
                int vis = child.getVisibility();
                if (vis == View.GONE) {
                    visCount--;
                }
            }
            // Visible children are treated as sharing the content width evenly. With a width of
            // 900 and three visible children, itemWidth is 300. A last position of 460 then rounds
            // to page 2, giving 600 minus twice panelMargin.
            int itemWidth = group.getWidth() / visCount;
            int page = (int) Math.round((double) lastScrollX / (double) itemWidth);

            snapTarget = page * itemWidth;
            // Negative page targets are clamped to 0 before the margin is subtracted, so the final
            // target can still be negative.
            snapTarget = snapTarget < 0 ? 0 : snapTarget;
            snapTarget -= panelMargin*2;

            this.smoothScrollTo(snapTarget, 0);
            this.scheduleSnap();
        }
    }

    public void setHorizontalScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
