/*
 * The application code is ignored.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not fetched here. It only lets the app's
 * calls run: nothing is initialized and no ad is ever shown.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
