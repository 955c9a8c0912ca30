package unnamed;

import android.location.Address;

/**
 * Names for geocoded addresses.
 */
public final class AddressUtils {

    /**
     * The place and its region, e.g. "Portland, Oregon"; the place alone when the address has no
     * region, and the first address line when it names no place.
     */
    public static String getLocationName(Address address) {
        String place = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        String region = address.getAdminArea() != null ? address.getAdminArea() : address.getCountryName();
        if (place == null) {
            return address.getAddressLine(0);
        }
        return region != null ? String.format("%s, %s", place, region) : place;
    }
}
