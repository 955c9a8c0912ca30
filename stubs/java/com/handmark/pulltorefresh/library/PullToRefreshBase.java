// Stand-in for the handmark pull-to-refresh library's base view (not served): a pull down at the top of the wrapped view calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /** Shows the last-updated label while a refresh runs. */
    private final TextView indicator;
    private final int pullDistance;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY = -1;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // The wrapped view takes the layout's attributes but not this view's id.
        refreshableView.setId(NO_ID);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(GONE);
        addIndicator(indicator);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the indicator above the wrapped view. */
    protected void addIndicator(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** The stand-in draws no pull arrows, so there is nothing to show or hide. */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setLastUpdatedLabel(CharSequence label) {
        indicator.setText(label);
    }

    public void onRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the wrapped view scrolled to its top.
                downY = refreshableView.canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downY >= 0 && event.getY() - downY > pullDistance) {
                    downY = -1;
                    refreshing = true;
                    indicator.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
