/*
 * Declares native entry points for a lightning strike cache. The static block loads the library
 * named WHT when the class initializes; if the library cannot be found, System.loadLibrary throws
 * UnsatisfiedLinkError.
 */
package com.valteno.android.whitelabel;

import com.valteno.android.common.maps.lightning.WDTLightningStrike;
import com.valteno.android.common.maps.lightning.WDTLightningStrikeData;

import java.util.Set;

public class WHTNativeLib {

	static {
		System.loadLibrary("WHT");
	}
	
	// Strike cache functions
	public static native void lightningCacheInit(String cacheDir);
	public static native void lightningCachePurge();
	public static native void lightningCacheWriteStrikes(Set<WDTLightningStrike> lightningStrikes);
	public static native WDTLightningStrikeData getLightningMarkersForBounds(double ne_lat, double ne_lng, double sw_lat, double sw_lng, float zoom, long millisecondsAgo, int count);

}
