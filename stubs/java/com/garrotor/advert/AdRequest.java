// Stand-in for the garrotor ad SDK's ad request (not served): nothing is fetched with it.
package com.garrotor.advert;

public class AdRequest {
    public void setCategory(Category category) {
    }
}
