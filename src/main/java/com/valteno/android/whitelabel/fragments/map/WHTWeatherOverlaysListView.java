package com.valteno.android.whitelabel.fragments.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ResourceCache;

/**
 * The menu for choosing overlays
 */
public class WHTWeatherOverlaysListView extends ListView {

	
	//List of Overlay Keys
	List<String> overlayKeys;
	List<String> overlayNames;

	/**
	 * Get the XML defined menu items
	 * @param context Necessary for resource lookup
	 * @param attrs Allow us to edit this attribute
	 */
	public WHTWeatherOverlaysListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loadOverlays(context);
	}
	
	
	/**
	 * Rebuilds keys and display names from resources; runs in the constructor and again on every
	 * setOverlay.
	 */
	public void loadOverlays(Context context){
		this.overlayKeys = this.getMapOverlays();
		
		//Add wxHazardsOV to the list if WXOps enabled and keep the list order
		if(FeatureManager.getInstance().getPolygonAlertsEnabled()){
			// Inserting only when absent prevents duplicates on reload; add(1, ...) needs at least
			// one key already in the list.
			if(!overlayKeys.contains("wxopshazards"))
				overlayKeys.add(1, "wxopshazards");
		}
		//Or remove it if it is present
		else{
			overlayKeys.remove("wxopshazards");
		}

		// Names are kept in the same order as keys, so a list position maps to its key.
		this.overlayNames = new ArrayList<String>();
		
		for(String key : overlayKeys){
			String name = ResourceCache.getDisplayName(key);
			this.overlayNames.add(name);
		}
		
	    this.setAdapter(new ArrayAdapter<String>(context, R.layout.listitem_sectioned, overlayNames));
	    this.setItemsCanFocus(false);
	    this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	
    private List<String> getMapOverlays(){
        String[] lines = ResourceCache.getStringArray(R.array.whtOverlayGroups);
         
        // The array is copied into an ArrayList because Arrays.asList is fixed-size and the
        // add/remove above would throw.
        return new ArrayList<String>(Arrays.asList(lines));
    }


	//Overlay key at the given list position
	public String getOverlayKey(int position){
		return overlayKeys.get(position);
	}
	
	
	/**
	 * Matches on display name, not key; the first entry with an equal name is checked.
	 */
	public void setCheckedItem(String overlayKey)
	{
		String overlayDisplayName = ResourceCache.getDisplayName(overlayKey);
		int index = 0;
		int menuSize = overlayNames.size();
		boolean found = false;
		
		while (!found && (index < menuSize))
		{
			String menuChoiceText = overlayNames.get(index);
		
			if (menuChoiceText.equals(overlayDisplayName))
			{
				found = true;
			}
			else
			{
				index++;
			}
		}
		
		this.setItemChecked(index, true);
		this.setSelection(index); 
	}
	
	
}
