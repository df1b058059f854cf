/*
 * Sets up the coloring screen for one app on top of the shared coloring base class, adding its
 * ads, palette, view lookup and button styling. onCreate must measure the window before it sizes
 * the layout. It must also find the view and read picI from the intent extras before loadImage,
 * which uses both.
 */
package com.obtanix.coloringunicorns;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.ColoringActivityLib;
import com.braveren.coloringlib.TouchImageView;

public class ColoringActivity extends ColoringActivityLib {


    private void initAds() {
        // Loads a banner only while the application-wide ad flag is set.
        if (((MyApplication) getApplication()).getShowAds()) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(((MyApplication) getApplication()).getAdRequest());
        }
    }


    private void initColoringView() {
        setColoringView((TouchImageView) findViewById(R.id.coloringView));
    }

    private void initLayoutTouchImage() {
        // Top and bottom margins are subtracted from the window height to give the layout height
        // used for padding pictures.
        int valueBottomInPixels = (int) getResources().getDimension(R.dimen.coloring_view_margin_bottom);
        int valueTopInPixels = (int) getResources().getDimension(R.dimen.coloring_view_margin_top);
        setLayoutTouchImage(valueTopInPixels, valueBottomInPixels);
    }

    private void initPalette() {
        prevButton = (ImageButton) findViewById(R.id.pal_prev);
        nextButton = (ImageButton) findViewById(R.id.pal_next);
        setResources((ViewPager) findViewById(R.id.pagerPalette), R.layout.fragment_adapted_dialog, R.layout.selection_palette_fragment);
        initPalettePager(coloring, prevButton, nextButton);
    }

    @Override
    protected int getPalettePagesCount() {
        return 3;
    }

    @Override
    protected float getOnSaveResizeRatio() {
        // Saved thumbnails are one third of each side here, e.g. 1200x1800 becomes 400x600.
        return 3.0f;
    }

    @Override
    protected void markColorDropperActive(View colorDropperButton) {
        ((ImageButton) colorDropperButton).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorDropperInactive(View colorDropperButton) {
        ((ImageButton) colorDropperButton).setImageResource(android.R.color.transparent);
    }

    @Override
    protected void markColorButtonActive(View colorButton) {
        ((ImageButton) colorButton).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorButtonInactive(View colorButton) {
        ((ImageButton) colorButton).setImageResource(R.drawable.color_frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        // Must come before initLayoutTouchImage, which reads the window size this sets.
        initWidthAndHeight(getApplicationContext());

        initLayoutTouchImage();

        initAds();
        initPalette();

        initColoringView();

        // Picture index passed by the caller; it has to be set before loadImage builds file and
        // drawable names from it.
        picI = getIntent().getExtras().getInt("picI");

        loadImage();
    }
}
