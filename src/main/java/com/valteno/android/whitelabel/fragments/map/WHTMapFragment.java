/*
 * Radar map fragment that adds an overlay picker panel, a legend area and toolbar toggles to the
 * base map. onCreateView finds the legend views, the overlays panel and the layers button.
 * onActivityCreated then picks the overlay product, selects it in the panel and passes it to the
 * overlay-changed listener. setupToggleButtons uses the views found in onCreateView, so it relies
 * on that having run first. Legend images are looked up by layer name through the panel and faded
 * in or out, and onAnimationEnd hides the legend only after a fade-out.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.gui.WDTImageToggleButton;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.ParamMap;
import unnamed.SharedPrefs;
import unnamed.UrlEncoder;

/**
 * The Radar (map media) fragment
 */
public class WHTMapFragment extends BaseMapFragment implements Animation.AnimationListener {

	/**
	 * Holds the running fade-in so onAnimationEnd can tell which animation finished by identity;
	 * it is cleared there.
	 */
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
    private boolean legendShown;
    WDTImageToggleButton layersButton;
    WHTWeatherOverlaysPanel overlaysPanel;
    
    View overlayLegend;
    protected ViewGroup legendContainer;
    boolean legendPending = false;
    
    /**
     * Created with the fragment; onActivityCreated registers it with the panel and also calls it
     * directly once for the initial product.
     */
    WHTWeatherOverlaysPanel.OnOverlayChangedListener overlayChangedListener = new ProductSelectedListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		
		this.legendContainer = (ViewGroup) v.findViewById(R.id.baseLayerLegend);
		this.overlayLegend = v.findViewById(R.id.overlayLegend);
		
		this.overlaysPanel = (WHTWeatherOverlaysPanel)v.findViewById(R.id.overlaysListPanel);
		
        this.layersButton = (WDTImageToggleButton)v.findViewById(R.id.layersButton);

        // INVISIBLE alone would still take space in the toolbar row, so the width is also set to
        // zero to remove it from the layout.
        if(AppConfig.getInstance().getBoolean("blockPaidFeatures")){
            layersButton.setVisibility(View.INVISIBLE);
            layersButton.getLayoutParams().width = 0;
        }


		return v;
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.fragment_radar;
	}

	/**
	 * Readies the map that a page's small map opens full screen: it gets the config of the app's
	 * radar page (the first page item of this map's class), as InterfaceManager gives it to that
	 * page, so it shows the same product, region and header. Without such a page it gets
	 * BaseMediaFragment's default, the app config's section under getMediaKey().
	 */
	@SuppressWarnings("unchecked")
	public void setupMap() {
		ParamMap radarPage = null;
		// The outer loop stops at the first page that has a match, and the inner check keeps the
		// first matching item within that page; every item is assumed to be a Map.
		for (int i = 0; radarPage == null && i < AppConfig.getInstance().getPages().size(); i++) {
			for (Object item : AppConfig.getInstance().getPage(i).getList("items")) {
				if (radarPage == null && getMediaKey().equals(((Map<String, Object>) item).get("class"))) {
					radarPage = new ParamMap((Map<String, Object>) item);
				}
			}
		}
		setMediaConfig(radarPage);
	}

	/** The map opened full screen over the weather page needs what setupMap gives it. */
	public void enableFullScreen() {
		setupMap();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
    	super.onActivityCreated(savedInstanceState);

        // Starts hidden, so the first toggleLegend call flips this to true and fades the legend
        // in.
        legendShown = false;
        
        // Sets every TextView under the base-layer legend to opaque black.
        this.setTextColorRecursive(this.legendContainer, Color.argb(0xFF, 0x00, 0x00, 0x00)); 
        
        if (overlayLegend != null) {
            overlayLegend.setVisibility(View.VISIBLE);
            

            // Setting the default first also reloads the list and registers the panel's click
            // handling; the chosen product is selected again further down.
            overlaysPanel.setOverlay(this.getActivity(), getString(R.string.defaultWeatherOverlay));
            overlaysPanel.setOnOverlayChangedListener(this.overlayChangedListener);

			// The stored preference wins unless the checks below replace it; the default overlay
			// string is used when nothing is stored.
			String overlayProduct = SharedPrefs.getString("mapSevereOvlyProduct", getString(R.string.defaultWeatherOverlay));

           	//Make sure there is at least a product to load
   			//Radar layers menu may get disabled
   			if(FeatureManager.getInstance().getMapLayersEnabled()){
   				// With layers enabled, a non-empty productId overrides the stored preference; with
   				// layers disabled the product is forced to "overlaynone".
   				if(UrlEncoder.isNotEmpty(this.productId)){
   					overlayProduct = this.productId;
	   			}
   			}
   			else{
   				overlayProduct = "overlaynone";
   			}
   			if(UrlEncoder.isNotEmpty(overlayProduct))
   				overlaysPanel.setOverlay(this.getActivity(), overlayProduct);
   			
   			// Running the listener here sends the initial product down the same path as a user's
   			// choice in the panel.
   			overlayChangedListener.onOverlayChanged(overlayProduct);
   			// INVISIBLE hides the legend but keeps its space in the layout.
   			if(overlayProduct.equals("overlaynone")){
   				overlayLegend.setVisibility(View.INVISIBLE);
   			}
        }
        
    }

    /**
     * Walks children from last to first and descends into nested groups; only TextView instances,
     * including subclasses such as Button, are recolored, and null children are skipped.
     */
    public void setTextColorRecursive(ViewGroup viewGroup, int color) {
		int count = viewGroup.getChildCount();
		
		for ( int i = count - 1; i >= 0; i-- ) {
			View view = viewGroup.getChildAt(i);
			
			if (view instanceof ViewGroup ) {
				this.setTextColorRecursive((ViewGroup)view, color);
			} else if(null != view) {
				if (view instanceof TextView){
					TextView tv = (TextView)view;
					tv.setTextColor(color); 
				}
			}
		}
	}

	
	@Override
	protected void setupToggleButtons() 
	{
		super.setupToggleButtons();
		// getView is only non-null after the view is created; the layout must contain
		// locateButton, while shareButton is optional.
		final View v = this.getView();
		
		//--------------------------------------------------------------------
		//Setup Location button
		WDTImageToggleButton locate = (WDTImageToggleButton) v.findViewById(R.id.locateButton);			
	    locate.setOnCheckedChangeListener(new LocationToggleListener(this));
	    locate.setColorFilter(this.getResources().getColor(R.color.maptoolbarbutton_color));
		
		WDTImageToggleButton share = (WDTImageToggleButton) v.findViewById(R.id.shareButton);
		if(share != null){
		    share.setOnCheckedChangeListener(new ShareToggleListener(this));
		    share.setColorFilter(this.getResources().getColor(R.color.maptoolbarbutton_color));
		}
		//--------------------------------------------------------------------

	    
	    layersButton.setOnCheckedChangeListener(new OverlaysPanelInitListener(this, v));
	    layersButton.setColorFilter(this.getResources().getColor(R.color.maptoolbarbutton_color));
	}
	
	/**
	 * Sharing waits until the map reports it has loaded; when map is null nothing happens.
	 */
	final void shareMapScreenshot(){
		if(map != null){
			map.setOnMapLoadedCallback(new MapLoadedListener(this));
		}
	}
	
	@Override
	protected int getBottomPadding()
	{
		// Reserves the legend container's current height at the bottom; before layout this height
		// is 0.
		return this.legendContainer.getHeight();
	}

	final void toggleLegend()
	{
		// The flag flips first, and the fade runs only when the panel finds both legend images for
		// productId.
		this.legendShown = !this.legendShown;
		if (overlaysPanel.hasLegend(productId)) {
			if (this.legendShown) {
				overlayLegend.setVisibility(View.VISIBLE);

				this.fadeInAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fadein_maplegend);
				fadeInAnimation.setAnimationListener(this);
				overlayLegend.startAnimation(fadeInAnimation);

			} else {
				this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fadeout_maplegend);
				fadeOutAnimation.setAnimationListener(this);
				overlayLegend.startAnimation(fadeOutAnimation);
			}
		}
	}

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
    	// Only the end of a fade-out sets the legend to GONE; the end of a fade-in just drops the
    	// reference.
    	if (animation == fadeInAnimation) {
    		fadeInAnimation = null;
    	} else if (animation == fadeOutAnimation) {
    		fadeOutAnimation = null;
    		overlayLegend.setVisibility(View.GONE);
    	}
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
	

    /**
     * Both image ids come from the panel by name, so layer "radar" looks up "legend_radar_colors"
     * and "legend_radar_text". If either id is 0, or a lookup throws IllegalArgumentException or
     * OutOfMemoryError, the legend is hidden and both images are cleared.
     */
    final void updateLegend(String layerName)
	{
    	ImageView colorView = (ImageView) overlayLegend.findViewById(R.id.overlayLegend_colors);
		ImageView textView = (ImageView) overlayLegend.findViewById(R.id.overlayLegend_text);
		int colorsResId = 0;
		int textResId = 0;
		boolean hasLegend = false;
		
		try {
			colorsResId = this.overlaysPanel.getLegendColorsRes(layerName);
			textResId = this.overlaysPanel.getLegendTextRes(layerName);
		} catch (IllegalArgumentException e) {
			textResId = 0;
		} catch (OutOfMemoryError e) {
			textResId = 0;
		}
		
		hasLegend = (colorsResId != 0) && (textResId != 0);
		if (hasLegend) {
			overlayLegend.setVisibility(View.VISIBLE);
			colorView.setImageResource(colorsResId);
			textView.setImageResource(textResId);
			// Tints the text image black, matching the legend text color set in onActivityCreated.
			textView.setColorFilter(Color.argb(0xFF, 0x00, 0x00, 0x00));
		} else {
			overlayLegend.setVisibility(View.GONE);
			colorView.setImageDrawable(null);
			textView.setImageDrawable(null);
		}
	}
	
}
