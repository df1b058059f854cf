/*
 * Holds application-wide state: it starts Flurry analytics and keeps the in-memory ad flag. It
 * also builds ad requests limited to G-rated content.
 */
package com.obtanix.coloringunicorns;

import android.app.Application;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    /**
     * Starts true on every process start and is only turned off by the billing callbacks in
     * MainActivity.
     */
    private boolean showAds =true;
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Flurry Agent for the whole application
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.flurry_api_key));
    }


    public AdRequest getAdRequest(){
        Bundle extras = new Bundle();
        // Network extras for the AdMob adapter that cap ad content at the "G" rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        return adRequest;
    }
    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }





}
