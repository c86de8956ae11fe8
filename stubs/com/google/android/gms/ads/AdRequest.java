/*
 * Builder offers no targeting options, unlike Google's.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request: an empty request that no ad answers.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
