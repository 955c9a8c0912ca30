/*
 * Builds one map alert from a JSON event object, checking its nested structure as it goes and
 * throwing on the first missing or unexpected part. The constructor reads the top-level dates and
 * id, then the alertType and its owner, the event owner and the eventData display fields. Last it
 * reads the first GeoJSON feature: its rings become lists of LatLng and its geometryMBR becomes an
 * optional bounding box. The getters expose what the map code needs, and equality uses only id,
 * start time, expiry time and event type.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AlertEvent {

    /**
     * Keys read from the top level of an event object. kId here and kAlertId below share the same
     * string but are looked up in different objects.
     */
    private static final String kCreated = "created";
    private static final String kExpireTime = "expireTime";
    private static final String kStartTime = "startTime";
    private static final String kId = "id";
    private static final String kAlertType = "alertType";
    private static final String kEventData = "eventData";
    private static final String kEventGeometry = "eventGeometry";
    private static final String kOwnerData = "owner";

    private static final String kEventType = "type";
    private static final String kAlertId = "id";
    private static final String kDescription = "description";

    /**
     * Keys read inside eventData and eventGeometry. The colour value is later passed to
     * StringUtils.parseColor for both marker and polygon colours.
     */
    private static final String kDisplayName = "display_name";
    private static final String kEventText = "text";
    private static final String kEventSubject = "subject";
    private static final String kEventColor = "color";
    private static final String kHidden = "hidden";
    private static final String kGeometryContainer = "geoJSON";

    /**
     * GeoJSON keys, and the type values the constructor requires for the container, the feature
     * geometry and the MBR.
     */
    private static final String kFeatures = "features";
    private static final String kGeometry = "geometry";
    private static final String kType = "type";
    private static final String kCoordinates = "coordinates";
    private static final String kPolygon = "Polygon";
    private static final String kProperties = "properties";
    private static final String kGeometryMBR = "geometryMBR";

    private static final String kFeatureCollection = "FeatureCollection";

    /**
     * Accepted values of eventGeometry.geometryType. Either one must still carry a GeoJSON
     * Polygon, so a circle has to arrive as a polygon ring.
     */
    private static final String kGeometryTypePolygon = "POLYGON";
    private static final String kGeometryTypeCircle = "CIRCLE";


    private String id;

    private String alertId;

    private WDTDate created;
    private WDTDate expireTime;
    private WDTDate startTime;

    private String alertType;
    private String alertOwner;
    private String alertOwnerId;

    private String description;

    /**
     * The outer ring comes first, then any further rings. Rings with no points are dropped, so the
     * list can be empty.
     */
    private ArrayList <ArrayList <LatLng>> polygons;
    /**
     * Stays null when the MBR coordinates cannot be turned into a BoundingBox.
     */
    private BoundingBox geometryBounds;

    private String eventType;
    private String displayName;
    private String text;
    private String subject;
    private String eventOwner;
    private String eventOwnerId;
    private String color;
    private boolean hidden;

    /**
     * Fields are assigned as each part is read, so a later failure discards the whole object.
     * AlertMapUtils.parseAlerts catches the exception and skips that event.
     */
    public AlertEvent(JsonObject json) throws Exception {
        created = WDTDate.parseQuietly(JsonUtils.getString(json, kCreated));
        expireTime = WDTDate.parseQuietly(JsonUtils.getString(json, kExpireTime));
        startTime = WDTDate.parseQuietly(JsonUtils.getString(json, kStartTime));

        id = JsonUtils.getString(json, kId);

        JsonObject alertType = JsonUtils.getJsonObject(json, kAlertType);
        if (null == alertType) {
            throw new Exception("alert type not set");
        }

        this.alertType = JsonUtils.getString(alertType, kEventType);
        this.alertId = JsonUtils.getString(alertType, kAlertId);
        this.description = JsonUtils.getString(alertType, kDescription);

        JsonObject owner = JsonUtils.getJsonObject(alertType, kOwnerData);
        if (null == owner) {
            throw new Exception("owner not set");
        }

        // The name comes from the owner object's own owner field. The same two reads are repeated
        // below on the event-level owner, which must also be present.
        this.alertOwner = JsonUtils.getString(owner, kOwnerData);
        this.alertOwnerId = JsonUtils.getString(owner, kId);

        owner = JsonUtils.getJsonObject(json, kOwnerData);
        if (null == owner) {
            throw new Exception("owner not set");
        }

        this.eventOwner = JsonUtils.getString(owner, kOwnerData);
        this.eventOwnerId = JsonUtils.getString(owner, kId);

        JsonObject eventData = JsonUtils.getJsonObject(json, kEventData);
        if (eventData == null) {
            throw new Exception("event data not set");
        }

        this.displayName = JsonUtils.getString(eventData, kDisplayName);
        this.text = JsonUtils.getString(eventData, kEventText);
        this.eventType = JsonUtils.getString(eventData, kType);
        this.subject = JsonUtils.getString(eventData, kEventSubject);
        this.color = JsonUtils.getString(eventData, kEventColor);
        this.hidden = JsonUtils.getBoolean(eventData, kHidden);

        JsonObject eventGeometry = JsonUtils.getJsonObject(json, kEventGeometry);
        if (null == eventGeometry) {
            throw new Exception("event geometry not set");
        }

        String eventGeometryType = JsonUtils.getString(eventGeometry, "geometryType");
        if (null == eventGeometryType) {
            throw new Exception("geomoetry type not set");
        }

        // Only these exact upper-case strings pass, because equals is case-sensitive.
        if (!eventGeometryType.equals(kGeometryTypePolygon) && !eventGeometryType.equals(kGeometryTypeCircle)) {
            throw new Exception("unsupported geometry type");
        }

        JsonObject rawGeometryData = JsonUtils.getJsonObject(eventGeometry, kGeometryContainer);
        if (null == rawGeometryData) {
            throw new Exception("event geometry not set");
        }

        String containerType = JsonUtils.getString(rawGeometryData, kType);
        if (null == containerType) {
            throw new Exception("geojson type not set");
        }

        if (!containerType.equals(kFeatureCollection)) {
            throw new Exception("geojson type is not consistent");
        }

        JsonArray rawGeometry = JsonUtils.getJsonArray(rawGeometryData, kFeatures);
        if (null == rawGeometry) {
            throw new Exception("features array not set");
        }

        // Only the first feature is used; any further features in the collection are ignored.
        JsonObject geometryObject = JsonUtils.getJsonObjectAt(rawGeometry, 0);
        if (null == geometryObject) {
            throw new Exception("feature at array index 0 not set");
        }

        JsonObject geometryContainer = JsonUtils.getJsonObject(geometryObject, kGeometry);
        if (null == geometryContainer) {
            throw new Exception("geometry not set");
        }

        String geometryType = JsonUtils.getString(geometryContainer, kType);
        if (null == geometryType) {
            throw new Exception("geometry type not set");
        }

        if (!geometryType.equals(kPolygon)) {
            throw new Exception("geometry type is not consistent");
        }

        JsonArray geometryArray = JsonUtils.getJsonArray(geometryContainer, kCoordinates);
        if (null == geometryArray) {
            throw new Exception("coordinates array not set");
        }

        ArrayList <ArrayList <LatLng>>  coordinates = new ArrayList <ArrayList <LatLng>>();
        // Each element of coordinates is one ring. buildPolygonOptions later treats the first kept
        // ring as the outline and the rest as holes.
        for (JsonElement obj : geometryArray) {
            JsonArray geometry = obj.getAsJsonArray();

            if (null == geometry) {
                continue;
            }

            ArrayList <LatLng> points = new ArrayList <LatLng>();
            // Each point is a [longitude, latitude] pair, so the order is swapped: [-80.1, 25.7]
            // becomes LatLng(25.7, -80.1).
            for (JsonElement rawPoint : geometry) {
                JsonArray pointArray = rawPoint.getAsJsonArray();

                if (null == pointArray) {
                    continue;
                }

                // GeoJSON points are [longitude, latitude]
                points.add(new LatLng(pointArray.get(1).getAsDouble(), pointArray.get(0).getAsDouble()));
            }

            // A ring whose points were all skipped is not kept, so no empty list reaches polygons.
            if (0 < points.size()) {
                coordinates.add(points);
            }
        }

        this.polygons = coordinates;


        // Properties come from the same first feature. A missing properties or geometryMBR object
        // throws even though the rings were already read.
        JsonObject featureProperties = JsonUtils.getJsonObject(geometryObject, kProperties);
        if (null == featureProperties) {
            throw new Exception("properties dictionary not set");
        }

        JsonObject geometryMBR = JsonUtils.getJsonObject(featureProperties, kGeometryMBR);
        if (null == geometryMBR) {
            throw new Exception("geometry MBR is not set");
        }

        String geometryMBRType = JsonUtils.getString(geometryMBR, kType);
        if (null == geometryMBRType) {
            throw new Exception("geometry mbr type is not set");
        }

        if (!geometryMBRType.equals(kPolygon)) {
            throw new Exception("geometry mbr ");
        }


        // A null array ends up in the catch, because BoundingBox calls size() on it. So does any
        // array BoundingBox rejects. Both cases leave geometryBounds null instead of failing the
        // event.
        JsonArray bbox = JsonUtils.getJsonArray(geometryMBR, kCoordinates);
        try {
            geometryBounds = new BoundingBox(bbox);
        } catch (Exception e) {
            // ignored, bounds stay unset
        }
    }

    public WDTDate getExpireTime() {
        return expireTime;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColor() {
        return color;
    }

    public boolean isHidden() {
        return hidden;
    }

    public ArrayList <ArrayList <LatLng>> getPolygons() {
        return polygons;
    }

    /**
     * Two events are equal when id, expireTime, startTime and eventType all match, with null
     * matching null. Display fields, colour and geometry are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertEvent that = (AlertEvent) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (expireTime != null ? !expireTime.equals(that.expireTime) : that.expireTime != null) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
        if (eventType != null ? !eventType.equals(that.eventType) : that.eventType != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, combined with a multiplier of 31, so
        // equal events get equal hashes.
        int result = expireTime != null ? expireTime.hashCode() : 0;
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        return result;
    }
}
