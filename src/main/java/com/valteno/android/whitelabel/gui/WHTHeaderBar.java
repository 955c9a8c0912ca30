/*
 * Extends the support Toolbar with a right-aligned horizontal strip that callers fill with item
 * views. Every constructor creates the strip, but it is added to the toolbar only in
 * onFinishInflate, which runs after inflation from layout XML. addItem appends items with spacers
 * between them, and clearItems empties the strip. Margins and spacing are given in dp and doubled
 * on tablets.
 */
package com.valteno.android.whitelabel.gui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.ScreenUtils;

public class WHTHeaderBar extends Toolbar {

    //member vars:
    private LinearLayout contentLayout;


    public WHTHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentLayout(context);
    }


    public WHTHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentLayout(context);
    }


    public WHTHeaderBar(Context context) {
        super(context);
        initContentLayout(context);
    }


    private void initContentLayout(Context context) {
        this.contentLayout = new LinearLayout(context);
    }


    @Override
    protected void onFinishInflate() {
        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        // The right margin is 5 dp on phones and 10 dp on tablets, converted to whole pixels by
        // truncation.
        layoutParams.rightMargin = getRightMargin();
        layoutParams.gravity = Gravity.RIGHT;

        // Add linear layout to toolbar
        addView(this.contentLayout, layoutParams);
    }


    public void clearItems() {
        this.contentLayout.removeAllViews();
    }


    public void addItem(View item) {

        // A spacer goes before every item except the first, so three items give item, spacer,
        // item, spacer, item; on a phone each spacer is 10 dp wide.
        if(this.contentLayout.getChildCount() > 0) {
            // Add spacer view
            final int spacerPx = getSpacerWidth();
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    spacerPx,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            final View spacer = new View(item.getContext());
            this.contentLayout.addView(spacer, params);
        }

        // Add item
        final LinearLayout.LayoutParams params;
        final ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
        // An item that already carries LinearLayout params keeps them and its own width, but those
        // params are changed in place to centre vertically; any other item gets wrap-content width
        // and full height.
        if(itemLayoutParams != null
                && itemLayoutParams instanceof LinearLayout.LayoutParams) {

            params = (LinearLayout.LayoutParams)itemLayoutParams;

        } else {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        params.gravity = Gravity.CENTER_VERTICAL;

        this.contentLayout.addView(item, params);
    }


    private int getRightMargin() {

        final float marginDp = ScreenUtils.isTablet() ? 10 : 5;

        return (int)ScreenUtils.dpToPx(marginDp);
    }


    private int getSpacerWidth() {

        final float spacerDp = ScreenUtils.isTablet() ? 20 : 10;

        return (int)ScreenUtils.dpToPx(spacerDp);
    }


    /**
     * Lets an implementer hand out its WHTHeaderBar to callers that need to set the title or
     * items.
     */
    public interface HeaderBarProvider {
        WHTHeaderBar getHeaderBar();
    }
}
