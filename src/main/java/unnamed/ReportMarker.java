/*
 * One report shown as a map marker. Setters fill its fields, getPosition supplies the map
 * location, and getMarkerIcon picks a drawable from the report type. equals and hashCode cover all
 * thirteen fields, so markers with identical data count as the same set element or map key.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.WDTDate;

import java.util.Locale;

public class ReportMarker implements PositionedItem {
    /**
     * Primitive int, so an unset id reads as 0 and takes part in equals and hashCode as 0.
     */
    private int reportId;
    private LatLng position;
    private WDTDate time;
    /**
     * Compared with Double.equals, so NaN equals NaN while 0.0 and -0.0 count as different values.
     */
    private Double value;
    private Boolean verified;
    private String title;
    private String type;
    private String description;
    private String region;
    private String weather;
    private String sourceUrl;
    private String locationName;
    private String code;

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public WDTDate getTime() {
        return time;
    }

    public void setTime(WDTDate time) {
        this.time = time;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getMarkerIcon() {
        // The resource name is wdt_map_sr_ followed by the type lowercased in the US locale, with
        // spaces turned into underscores. For example, "Hail Storm" gives wdt_map_sr_hail_storm.
        // Locale.US keeps the lowercasing independent of the device language.
        BitmapDescriptor d = MapUtils.fromResourceName(String.format("wdt_map_sr_%s", this.type.toLowerCase(Locale.US).replace(" ", "_")));
        // A null descriptor from the type-based lookup falls back to the generic wdt_map_sr_report
        // resource.
        return d == null ? MapUtils.fromResourceName("wdt_map_sr_report") : d;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // ReportMarker.
        if (o == null || getClass() != o.getClass()) return false;

        ReportMarker that = (ReportMarker) o;

        // reportId is compared first as a primitive. Every other field uses the null-safe pattern,
        // where two nulls count as equal and a null against a non-null does not.
        if (reportId != that.reportId) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (region != null ? !region.equals(that.region) : that.region != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (position != null ? !position.equals(that.position) : that.position != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (verified != null ? !verified.equals(that.verified) : that.verified != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null)
            return false;
        if (weather != null ? !weather.equals(that.weather) : that.weather != null)
            return false;
        if (sourceUrl != null ? !sourceUrl.equals(that.sourceUrl) : that.sourceUrl != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in the same thirteen fields that equals compares, multiplying by 31 at each step
        // and using 0 for nulls, so equal markers get equal hashes. With reportId 5 and every
        // other field null, the result is 5 times 31 to the twelfth power, wrapped by int
        // overflow.
        int result = reportId;
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (verified != null ? verified.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + (weather != null ? weather.hashCode() : 0);
        result = 31 * result + (sourceUrl != null ? sourceUrl.hashCode() : 0);
        result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }
}
