// Stand-in for the garrotor ad SDK's ad categories (not served).
package com.garrotor.advert;

public enum Category {
    NEWS_AND_INFORMATION
}
