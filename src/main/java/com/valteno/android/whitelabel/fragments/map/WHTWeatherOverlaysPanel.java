/*
 * Slide-up panel that holds the overlay list and reports the user's choice. The constructor reads
 * the animation duration from styled attributes, and onFinishInflate finds the list. setOverlay
 * needs that lookup to have happened; it reloads the list, checks the given overlay and registers
 * the panel for clicks. A click closes the panel and passes the chosen key to the single
 * registered listener. Legend images are resolved by the name patterns legend_<layer>_colors and
 * legend_<layer>_text, and an id of 0 counts as absent.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valteno.android.whitelabel.R;

import unnamed.ResourceCache;

/**
 * The menu for choosing overlays
 */
public class WHTWeatherOverlaysPanel extends LinearLayout implements AdapterView.OnItemClickListener {

	private WHTWeatherOverlaysListView overlaysList;
	/**
	 * Milliseconds; the value stays 200 unless the layout sets the first styleable attribute.
	 */
	private int animationDuration = 200;
	/**
	 * Starts false, so the first togglePanel call shows the panel.
	 */
	private boolean panelVisible = false;
	private OnOverlayChangedListener overlayChangedListener = null;

    public interface OnOverlayChangedListener {
    	public void onOverlayChanged(String layer);
    }

    /**
     * Attached only to the slide-out animation in togglePanel.
     */
    Animation.AnimationListener slideAnimationListener = new OverlaysPanelHideListener(this);

	/**
	 * Get the XML defined Panel items
	 * @param context Necessary for resource lookup
	 * @param attrs Allow us to edit this attribute
	 */
	public WHTWeatherOverlaysPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WHTWeatherOverlaysPanel, 0, 0);
		// first styleable attribute: animation duration
		this.animationDuration = typedArray.getInt(0, this.animationDuration);
		// TypedArray must be recycled after use so the framework can reuse it.
		typedArray.recycle();
	}
	
	// ------------------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------------------	
	@Override
    public void onFinishInflate() {
		super.onFinishInflate();
		// Stays null until inflation finishes, so setOverlay cannot be called before this.
		this.overlaysList = (WHTWeatherOverlaysListView) this.findViewById(com.wvue.android.hurricane.R.id.weatherOverlaysList);
	}

	public void setOverlay(Context context, String overlay){
		// Reloading on each call makes the list follow the current polygon-alerts flag when it
		// adds or removes the hazards entry.
		this.overlaysList.loadOverlays(context);
		this.overlaysList.setCheckedItem(overlay);
		this.overlaysList.setOnItemClickListener(this);
		
	}
	
	public void setOnOverlayChangedListener(WHTWeatherOverlaysPanel.OnOverlayChangedListener listener) {
		this.overlayChangedListener = listener;
	}
	
	public void togglePanel() {
    	TranslateAnimation anim = null;
    	this.panelVisible = !this.panelVisible;
    	
    	if (this.panelVisible) {
    		this.setVisibility(View.VISIBLE);
    		// Offsets come from the layout params height, so a fixed pixel height is needed; with
    		// height 300 the panel starts 300 px below and slides up into place.
    		anim = new TranslateAnimation(0, 0, this.getLayoutParams().height, 0);
    	} else {
    		anim = new TranslateAnimation(0, 0, 0, this.getLayoutParams().height);
    		anim.setAnimationListener(this.slideAnimationListener);
    	}
    	
    	anim.setDuration(this.animationDuration);
    	// A factor of 1 gives a plain ease-in that starts slow and speeds up.
    	anim.setInterpolator(new AccelerateInterpolator(1));
        this.startAnimation(anim);
	}
	
	public int getLegendColorsRes(String layer) {
		// For layer "radar" this looks up "legend_radar_colors".
		return ResourceCache.getResourceId(String.format("legend_%s_colors", layer));
	}
	
	public int getLegendTextRes(String layer) {
		return ResourceCache.getResourceId(String.format("legend_%s_text", layer));
	}
	
    public boolean hasLegend(String layer){
    	boolean hasColors = this.getLegendColorsRes(layer) != 0;
    	boolean hasText = this.getLegendTextRes(layer) != 0;
		return hasColors && hasText;
    }
    
	// ------------------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------------------	    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {	
		// Any click closes the panel first; with no listener set, closing is all that happens.
		this.togglePanel();
    	
    	if (this.overlayChangedListener != null) {
    		// Maps the clicked position to the overlay key, which the listener gets instead of the
    		// display name.
    		WHTWeatherOverlaysListView list = (WHTWeatherOverlaysListView) this.findViewById(com.wvue.android.hurricane.R.id.weatherOverlaysList);
    		String layer = list.getOverlayKey(position);
    		this.overlayChangedListener.onOverlayChanged(layer);
        }
    
	}
}
