/*
 * Runs the start screen: it starts in-app billing and ads, opens picture selection, and sells a
 * "noads" product. A confirmed purchase, found either when billing starts or right after buying,
 * clears the application's ad flag and hides the remove-ads button. Activity results go to the
 * billing processor first, and it is released on destroy.
 */
package com.obtanix.coloringunicorns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {


    BillingProcessor bp;

    private void initBP() {
        bp = new BillingProcessor(this, getString(R.string.license_key), this);

    }

    private void initAds() {
        if (((MyApplication) getApplication()).getShowAds()) {
            // The ad SDK is initialised only while ads are on; otherwise the remove-ads button is
            // hidden at once.
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        } else {
            Button button = (Button) findViewById(R.id.buttonNoads);
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBP();
        initAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the purchase result first; only results it does not handle go
        // to the default handler.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // bp may be null if onCreate did not get far enough to create it.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {
        // Owned purchases are refreshed from the store before the check, so a "noads" purchase
        // made earlier also turns ads off.
        boolean purchasesLoaded = bp.loadOwnedPurchasesFromGoogle();
        if (purchasesLoaded && bp.isPurchased("noads")) {
            ((MyApplication) getApplication()).setShowAds(false);

            Button button = (Button) findViewById(R.id.buttonNoads);
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if (productId.equals("noads")) {
            ((MyApplication) getApplication()).setShowAds(false);
            Button button = (Button) findViewById(R.id.buttonNoads);
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }


    public void goSelection(View view) {
        Intent intent = new Intent(this, SelectionActivity.class);
        startActivity(intent);

    }

    public void removeAds(View view) {
        FlurryAgent.logEvent("Main_Remove_Ads_Click");

        // The result comes back through onActivityResult and then onProductPurchased.
        bp.purchase(this, "noads");
    }
}
