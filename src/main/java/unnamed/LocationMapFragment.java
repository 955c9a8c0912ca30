package unnamed;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;

import java.util.ArrayList;

/**
 * Displays a Google map with the overlay and location pin.
 */
public class LocationMapFragment extends SupportMapFragment {

	private WDTLocation location;
	private String alertType;
	private GoogleMap.OnMapClickListener mapClickListener;
	private int padding = 0;

	GoogleMap map;
	FrameOverlayLayer overlayLayer;

	/**
	 * The argument keys must match the ones read in onCreate. Null values are left out, so they
	 * read back as null.
	 */
	public static LocationMapFragment newInstance(WDTLocation location, String alertType) {
		LocationMapFragment fragment = new LocationMapFragment();
		Bundle args = new Bundle();
		if (location != null) {
			args.putSerializable("location", location);
		}
		if (alertType != null) {
			args.putString("alert", alertType);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        location = (WDTLocation) args.getSerializable("location");
        this.alertType = args.getString("alert");
        selectAlert();
    }

	/**
	 * Runs only when no alert type was given. The loop does not stop early, so the last WARNING in
	 * the list wins. Without any warning, the first alert's type is used.
	 */
	private void selectAlert() {
		if (location != null && alertType == null) {
			ArrayList<WDTAlert> alertList = location.getAlertList();
			if (alertList != null && alertList.size() > 0) {
				for (WDTAlert alert : alertList) {
					if (alert.getSeverity() == WDTAlert.AlertSeverity.WARNING) {
						alertType = alert.getType();
					}
				}
				if (alertType == null) {
					alertType = alertList.get(0).getType();
				}
			}
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Tell the layer manager about this fragment.
		MapLayerManager.getInstance().attachMapFragment(this, null);
		requestMap();
    }

	/**
	 * The map arrives later in AlertMapReadyCallback. Until then map is null and the camera,
	 * marker and overlay methods do nothing.
	 */
	private void requestMap() {
		// Additional info like my position and alerts is done within the callback
		getMapAsync(new AlertMapReadyCallback(this));
    }

	/**
	 * Sets up a new camera position on the location, or on a default point
	 */
	final void moveCameraToLocation() {
		if (map != null) {
			// Fixed default target when there is no location. The zoom is always 8.
			LatLng target = location != null ? location.getLatLng() : new LatLng(35.3331, -97.2778);
			CameraPosition position = new CameraPosition.Builder().target(target).zoom(8.0F).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
		}
	}

	/**
	 * Places and marker on the current lat/long position of the location
	 */
	final void addLocationMarker() {
    	if (map != null && location != null) {
    		LatLng latLng = location.getLatLng();
    		String title = location.getName();
    		map.addMarker(new MarkerOptions()
				.position(latLng)
				.title(title)
			);
    	}
    }

    /**
     * Adds the tap listener to the supplied Google map
     */
	final void applyMapClickListener() {
		if (map != null && mapClickListener != null) {
			map.setOnMapClickListener(mapClickListener);
		}
    }

	/**
	 * Attaches a weather overlay, typically an alert type, to the current map for this location.
	 */
	final void attachOverlay() {
		detachOverlay();
		if (map != null) {
			// Create a new overlay for the current alert
			if (alertType != null) {
				overlayLayer = MapLayerManager.getInstance().createAlertOverlay(alertType, "lowaltradarcontours");
			} else {
				// Use the default for showing no alerts in an area
				overlayLayer = MapLayerManager.getInstance().createOverlay("overlaynone", "lowaltradarcontours");
			}
		}
    }

	/**
	 * Detaches the current weather overlay that corresponds to an alert in an area
	 */
	private void detachOverlay() {
		if (overlayLayer != null) {
			overlayLayer.clear();
			overlayLayer = null;
		}
	}

	/**
	 * Sets the padding applied to the map view when resumed
	 * @param padding padding in pixels on every side
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	/**
	 * Sets the location that this view represents on the map.
	 * Selects a warning alert if there is one, else the first alert in the list.
	 * @param location the new location for this fragment
	 */
	public void setLocation(WDTLocation location) {
		if (location != null) {
			this.location = location;
			// Back to the type given in newInstance, so selectAlert picks again for this location.
			this.alertType = getArguments().getString("alert");
			selectAlert();
			moveCameraToLocation();
			addLocationMarker();
		}
	}

	/**
	 * Sets up a new listener for map clicks
	 * @param onMapClickListener new listener detecting if a user has clicked on this location
	 */
	public void setOnMapClickListener(GoogleMap.OnMapClickListener onMapClickListener) {
		mapClickListener = onMapClickListener;
		applyMapClickListener();
    }
	
	// Activity interaction
	@Override
	public void onPause() {
		super.onPause();
		detachOverlay();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Padding is applied only here, so setPadding takes effect at the next resume.
		getView().setPadding(padding, padding, padding, padding);
		// Paired with detachOverlay in onPause, so the overlay exists only while the fragment is
		// resumed.
		attachOverlay();
	}
}
