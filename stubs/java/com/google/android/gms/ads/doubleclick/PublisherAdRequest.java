// Stand-in for Google Mobile Ads' PublisherAdRequest (not served): a request for an ad, which the stand-in answers with a placeholder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
