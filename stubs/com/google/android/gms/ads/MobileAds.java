// Stand-in for the Google Mobile Ads SDK's start: there is no ad service to connect to.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
