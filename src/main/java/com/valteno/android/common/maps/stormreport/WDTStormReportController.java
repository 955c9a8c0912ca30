/*
 * Observes the storm report feed and forwards each marker list it publishes to the clusterer,
 * unless disabled. The feed and the weak map reference are package-visible so that
 * StormReportRefreshTask can cancel, re-bound and reload the feed.
 */
package com.valteno.android.common.maps.stormreport;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.WDTDate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.LsrFeed;
import unnamed.ReportMarker;

public class WDTStormReportController implements Observer {

	/**
	 * Five times WDTDate.millisPerMinute. It is static, so every controller shares it.
	 */
	private static long refreshInterval = WDTDate.millisPerMinute * 5;

    private Runnable refreshTask = new StormReportRefreshTask(this);

    private WDTStormReportClusterer clusterer;
    
	LsrFeed reports;
	/**
	 * Held weakly so the controller does not keep the map alive. Readers must handle a null result
	 * from get(), as the refresh task does.
	 */
	WeakReference<GoogleMap> mapRef;
	private boolean enabled = true;

	@SuppressWarnings("UnusedDeclaration")
    public WDTStormReportController(final Context context) {
		this.reports = new LsrFeed(new LatLng(35, -97));

        this.clusterer = new WDTStormReportClusterer(context);
	}

    @Override
    public void update(final Observable observable, final Object data) {
        // Updates from other observables, or any update while disabled, are dropped.
        if (enabled && observable instanceof LsrFeed) {
            // This cast is unchecked. The feed must publish an ArrayList of ReportMarker, or using
            // the elements fails with a ClassCastException.
            final ArrayList<ReportMarker> markers = (ArrayList<ReportMarker>) data;

            clusterer.updateReports(markers);

        }
    }
}
