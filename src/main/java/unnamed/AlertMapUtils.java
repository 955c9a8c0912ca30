/*
 * Loads alert events over HTTP and converts them into map overlays. registerAlertMapListener wraps
 * a map listener in AlertMapCallback. registerAlertListener wraps that in AlertCallbackAdapter and
 * hands it to HttpRequester. The response is parsed by parseAlerts and parseCustomAlerts, and the
 * create methods turn each AlertEvent into PolygonOptions and MarkerOptions. Marker icons are
 * drawn onto one static bitmap, canvas and paint, created on first use.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.pushlib.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AlertMapUtils {

    /**
     * Shared by every marker built in this process. Each createAlertMarkerOptions call repaints
     * this single bitmap before wrapping it as an icon.
     */
    private static Bitmap markerBitmap;
    private static Canvas markerCanvas;
    private static Paint markerPaint;

    /**
     * Creates a square ARGB bitmap 20 dp wide, converted to pixels, and a fill-style paint.
     * createAlertMarkerOptions calls this when markerBitmap is still null.
     */
    static void initMarkerResources() {
        float wx = ScreenUtils.dpToPx(20);
        float wy = wx;

        markerBitmap = BitmapDecoder.createBitmap((int) wx, (int) wy, Bitmap.Config.ARGB_8888);
        markerCanvas = new Canvas(markerBitmap);

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
    }

    public interface AlertsListener {
        public void onAlertsLoaded(ArrayList<AlertEvent> events, ArrayList<WDTCustomAlert> customAlerts);
    }

    public interface AlertMapsListener {
        void onAlertMapDataLoaded(HashMap<PolygonOptions, AlertEvent> massPolygons,
                          HashMap<MarkerOptions, AlertEvent> markers,
                          ArrayList<AlertEvent> events,
                          ArrayList<WDTCustomAlert> custom);
    }

    /**
     * Returns null when the response has no events array. Otherwise the list may be shorter than
     * the array: non-object entries are skipped, and entries whose AlertEvent constructor throws
     * are logged and dropped.
     */
    public static ArrayList<AlertEvent> parseAlerts(JsonObject data) {
        JsonArray events = JsonUtils.getJsonArray(data, "events");
        if (events == null) {
            return null;
        }

        ArrayList<AlertEvent> loadedAlerts = new ArrayList<AlertEvent>();
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = JsonUtils.getJsonObjectAt(events, i);
            if (event != null) {
                try {
                    AlertEvent ae = new AlertEvent(event);
                    if (ae != null) {
                        loadedAlerts.add(ae);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }

        return  loadedAlerts;
    }

    /**
     * Reads the same events array as parseAlerts, so one event can appear in both lists. Each
     * WDTCustomAlert also gets the event's top-level id.
     */
    public static ArrayList<WDTCustomAlert> parseCustomAlerts(JsonObject data) {
        JsonArray events = JsonUtils.getJsonArray(data, "events");
        if (events == null) {
            return null;
        }

        ArrayList<WDTCustomAlert> alerts = new ArrayList<WDTCustomAlert>();
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = JsonUtils.getJsonObjectAt(events, i);
            if (event != null) {
                try {
                    WDTCustomAlert alert = new WDTCustomAlert(event);
                    alert.setEventId(JsonUtils.getString(event, "id"));

                    if (alert != null) {
                        alerts.add(alert);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }

        return alerts;
    }

    /**
     * The first ring becomes the outline and every later ring a hole; three rings give one outline
     * with two holes. An empty list returns null.
     */
    public static PolygonOptions buildPolygonOptions(ArrayList<ArrayList<LatLng>> coords) {
        if (coords.size() == 0) {
            return null;
        } else {
            ArrayList<LatLng> mainPolygon = coords.get(0);
            PolygonOptions polygon;
            if (coords.size() == 1) {
                polygon = createPolygonOptions(mainPolygon);
            } else {
                polygon = createPolygonOptions(mainPolygon);
                for (int i = 1; i < coords.size(); i++) {
                    polygon.addHole(coords.get(i));
                }
            }

            return polygon;
        }
    }

    /**
     * Default style is a red stroke of width 2 at z-index 200. createAlertPolygonOptions then
     * replaces the stroke colour with the event colour.
     */
    public static PolygonOptions createPolygonOptions(ArrayList<LatLng> mainPolygon) {
        PolygonOptions polygon = new PolygonOptions();
        polygon.addAll(mainPolygon);
        polygon.strokeWidth(2.0f);
        polygon.strokeColor(Color.RED);
        polygon.zIndex(200);

        return polygon;
    }

    public static MarkerOptions createAlertMarkerOptions(AlertEvent alertEvent) {
        if (alertEvent.isHidden()) {
            return null;
        } else {
            // The marker sits on the first point of the outer ring, or at 0,0 when the event has
            // no points.
            LatLng location = new LatLng(0, 0);
            if (0 < alertEvent.getPolygons().size()
                    && 0 < alertEvent.getPolygons().get(0).size()) {
                location = alertEvent.getPolygons().get(0).get(0);
            }

            String message = Constants.describeExpiry(alertEvent.getExpireTime().toMillis());
            int color = StringUtils.parseColor(alertEvent.getColor());

            if (markerBitmap == null) {
                initMarkerResources();
            }

            // The oval fills the whole bitmap in the event colour.
            markerPaint.setColor(color);
            markerCanvas.drawOval(new RectF(0, 0, markerBitmap.getWidth(), markerBitmap.getHeight()), markerPaint);

            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(markerBitmap);

            MarkerOptions markerOptions = new MarkerOptions()
                    .title(alertEvent.getDisplayName())
                    .snippet(message)
                    .position(location).icon(icon)
                    .anchor(0.5f, 0.5f);

            return markerOptions;
        }
    }

    public static PolygonOptions createAlertPolygonOptions(AlertEvent alertEvent) {
        // Hidden events and events with no rings get no polygon. The size check runs first, so
        // getPolygons must not return null here.
        if (0 == alertEvent.getPolygons().size() || alertEvent.isHidden()) {
            return null;
        } else {
            PolygonOptions polygonOptions = buildPolygonOptions(alertEvent.getPolygons());

            int color = StringUtils.parseColor(alertEvent.getColor());
            polygonOptions.strokeColor(color);
            // The fill is the event colour at a tenth of its alpha: an opaque colour with alpha
            // 255 gives (int) 25.5 = 25.
            polygonOptions.fillColor(Color.argb(
                    (int) (Color.alpha(color) * 0.1),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)));

            return polygonOptions;
        }
    }

    /**
     * With a null listener no request is made at all.
     */
    public static void registerAlertListener(String url, final AlertsListener listener) {
        if (listener != null) {
            HttpRequester.getInstance().readCustomEvents(url, new AlertCallbackAdapter(listener));
        }
    }

    /**
     * The map listener may be null. The request is still made, and AlertMapCallback skips the
     * final callback.
     */
    public static void registerAlertMapListener(String url, AlertMapsListener listener) {
        AlertMapUtils.registerAlertListener(url, new AlertMapCallback(listener));
    }
}
