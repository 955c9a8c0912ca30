package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * What a weather postcard shows and reports: the place and its current conditions, the user's
 * caption and photo source, and the station's logo and branding image URLs.
 */
public class PostcardData {

    String caption;
    String source;
    LatLng latLng;
    String name;
    Number tempF;
    String weather;
    String icon;
    String stationLogo;
    String brandingImage;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** "camera" or "library". */
    public void setSource(String source) {
        this.source = source;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempF(Number tempF) {
        this.tempF = tempF;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /** A WeatherIcons name. */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStationLogo() {
        return stationLogo;
    }

    public void setStationLogo(String url) {
        this.stationLogo = url;
    }

    public void setBrandingImage(String url) {
        this.brandingImage = url;
    }
}
