// Stand-in for Google Mobile Ads' AdRequest (not served): a request for an ad, which the stand-in answers with a placeholder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
