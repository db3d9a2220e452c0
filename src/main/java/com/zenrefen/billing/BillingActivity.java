/*
 * Presents two subscription offers, buys them through the Play Billing client and then returns to
 * a configured activity. onCreate builds a Wi-Fi watcher and reads views and static settings from
 * BillingSetup in init. It then connects the billing client, and a successful connection queries
 * the subscription ids; each returned detail shows an image, fills in a price and sets up a click
 * that opens the purchase flow. Purchase results arrive in the client listener, which sets a
 * stored subscribed flag and acknowledges purchases, while failures become toasts. That flag also
 * blocks new purchases, and every exit path starts the activity class held by BillingSetup.
 */
package com.zenrefen.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenrefen.billing.utils.BillingClientSetup;
import com.zenrefen.billing.utils.BillingConstants;
import com.zenrefen.billing.utils.BillingPreferencesHelper;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.billing.utils.BillingWiFiReceiverHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingActivity extends AppCompatActivity {


    private ImageView premiumYear;
    private TextView price;
    private TextView priceYear;
    private ImageView premiumMonth;
    private TextView uslovi;
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so its receiver
     * exists before the first registration.
     */
    private BillingWiFiReceiverHelper wiFiReceiverHelper;

    AlertDialog mLicenceDialog;

    private String[] subscriptionIds;
    /**
     * Only its class is used, to start that activity again when this screen is left, so
     * BillingSetup.setup must have run before this activity is created.
     */
    private Activity activity;

    /**
     * Built once per activity instance by initBillingClient; its listener is the only path by
     * which purchase results reach this screen.
     */
    private BillingClient billingClient;
    private RelativeLayout continueAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        // Losing Wi-Fi shows a dialog that can only be closed with OK, and OK leaves this screen
        // for the configured activity; regaining Wi-Fi does nothing.
        wiFiReceiverHelper = new BillingWiFiReceiverHelper.Builder()
                .setOnStateChangeListener(new BillingWiFiReceiverHelper.OnStateChangeListener() {
                    @Override
                    public void onWiFiConnUp() {

                    }

                    @Override
                    public void onWiFiConnLost() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BillingActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getResources().getString(R.string.lost_internet));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Starts a new instance of the configured activity's class rather
                                // than returning to an existing one.
                                startActivity(new Intent(BillingActivity.this, activity.getClass()));
                                finish();
                            }
                        });

                        builder.create().show();
                    }
                })
                .build();

        wiFiReceiverHelper.init();

        // Must run before the click listeners below, because it looks up uslovi and continueAds,
        // which are null until then.
        init();

        // Runs after init so the subscription ids and price views are in place when the
        // asynchronous product query returns.
        initBillingClient();

        uslovi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayLicensesAlertDialog();
            }
        });

        continueAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The continue button reuses the back-button path, so both leave through the same
                // restart of the configured activity.
                onBackPressed();

            }
        });

    }

    private void init() {


        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both values are copied once here from static fields, so a later BillingSetup.setup call
        // does not affect this instance.
        activity= BillingSetup.getActivity();
        subscriptionIds= BillingSetup.getSubscriptionIds();


        premiumMonth = findViewById(R.id.premium_month);
        premiumYear = findViewById(R.id.premium_year);


        price = findViewById(R.id.price);
        priceYear = findViewById(R.id.price_year);

        uslovi = findViewById(R.id.uslovi);
        uslovi.setTextColor(getResources().getColor(R.color.blue));

        continueAds = findViewById(R.id.continueAds);
        // Both offers stay hidden until a product query returns at least two details; until then
        // only the continue button and the terms link respond.
        premiumMonth.setVisibility(View.GONE);
        premiumYear.setVisibility(View.GONE);

    }

    private void displayLicensesAlertDialog() {


        final TextView mWebView = new TextView(this);

        mWebView.setText(Html.fromHtml("<a href='https://terms.example/terms-of-service'> &nbsp Terms Of Services</a>"));
        // LinkMovementMethod makes the anchor in the HTML text tappable; without it the link is
        // drawn but does nothing.
        mWebView.setMovementMethod(LinkMovementMethod.getInstance());


        // The OK button has no listener, so it only closes the dialog.
        mLicenceDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.action_licenses))
                .setView(mWebView)
                .setPositiveButton(android.R.string.ok, null)
                .show();

    }

    private void initBillingClient() {
        // The null check keeps one client per activity instance, but startConnection below runs on
        // every call.
        if (billingClient == null) {
            billingClient = BillingClientSetup.getInstance(this, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // The stored flag becomes true whenever the result is OK with a non-null list,
                    // before any purchase state is checked.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        BillingPreferencesHelper.write(BillingActivity.this, BillingSetup.getPrefsId(), BillingPreferencesHelper.TYPE.BOOLEAN,
                                BillingSetup.getPrefsKey(), true);
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        // Any other result, including OK with a null list, goes to errorHandling,
                        // which shows nothing for codes it does not list.
                        errorHandling(billingResult);
                    }
                }
            });
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProductsAvailableToBuy();
                } else {
                    errorHandling(billingResult);
                }

            }

        });
    }

    private void showProductsAvailableToBuy() {
        List<String> skuList = new ArrayList<>();
        // subscriptionIds must be non-null here, since Arrays.asList on a null array throws.
        skuList.addAll(Arrays.asList(subscriptionIds));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.SUBS).setSkusList(skuList);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // First entry is the monthly subscription, second the yearly one
                if (skuDetailsList == null || skuDetailsList.size() < 2) {
                    // Fewer than two details leave both offers hidden; with three or more, only
                    // the first two are shown.
                    return;
                }
                launchBillingFlow(premiumMonth, price, skuDetailsList.get(0));
                launchBillingFlow(premiumYear, priceYear, skuDetailsList.get(1));
            }
        });
    }

    /**
     * Shows imageView, writes the store-formatted price into the given TextView and only attaches
     * a click handler; the purchase screen opens when the image is tapped. The flow parameters are
     * built once here and reused on every tap.
     */
    private void launchBillingFlow(ImageView imageView, TextView price, SkuDetails skuDetailsList) {
        imageView.setVisibility(View.VISIBLE);
        price.setText(skuDetailsList.getPrice());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList).build();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBilling(flowParams);
            }
        });

    }

    private void launchBilling(BillingFlowParams flowParams) {
        // Checks only the local flag written by the purchase listener, which reads false if it was
        // never written; a true flag shows the already-subscribed dialog instead of the purchase
        // screen.
        if (BillingPreferencesHelper.read(this, BillingSetup.getPrefsId(), BillingPreferencesHelper.TYPE.BOOLEAN, BillingSetup.getPrefsKey(), false)) {
            showDialogAlreadySubscribed();
        } else {
            billingClient.launchBillingFlow(this, flowParams).getResponseCode();
        }
    }

    private void handlePurchase(Purchase purchases) {
        // Only PURCHASED purchases not yet acknowledged are acknowledged here; other states are
        // skipped, and the acknowledgement result is not inspected.
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchases.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchases.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    }
                });

            }
        }
    }

    // Shows a toast describing the billing response code
    private void errorHandling(BillingResult billingResult) {
        // Codes not listed, such as OK and USER_CANCELED, fall to the default branch and show no
        // toast.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.SERVICE_TIMEOUT, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.FEATURE_NOT_SUPPORTED, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.SERVICE_DISCONNECTED, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.SERVICE_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.BILLING_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.ITEM_UNAVAILABLE, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.DEVELOPER_ERROR, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.ERROR, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.ITEM_ALREADY_OWNED, Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Toast.makeText(BillingActivity.this, BillingConstants.BILLING_RESPONSE.ITEM_NOT_OWNED, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void showDialogAlreadySubscribed() {
        createDialog(getResources().getString(R.string.title_already_subscribed)
                , getResources().getString(R.string.already_subscribed));
    }

    private void createDialog(String header, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setCanceledOnTouchOutside(true);
        // R.layout.dialog must contain both ids looked up below, or setText is called on null.
        dialog.setContentView(R.layout.dialog);
        TextView txtHeader = dialog.findViewById(R.id.text_dialog_header);
        TextView txtMessage = dialog.findViewById(R.id.all_packs_unlocked_dialog);
        txtHeader.setText(header);
        txtMessage.setText(message);
        dialog.show();
        // The dim amount is written into the window's attribute object after show, and the
        // addFlags call that follows applies those attributes, dimming what lies behind the dialog
        // by 0.7.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the configured activity is then started and
        // finish is called again on this one.
        super.onBackPressed();
        startActivity(new Intent(BillingActivity.this, activity.getClass()));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and unregistered on each stop, so the Wi-Fi dialog can appear
        // only while this screen is visible.
        wiFiReceiverHelper.registerReceiver(this);

    }


    @Override
    protected void onStop() {
        super.onStop();
        wiFiReceiverHelper.unregisterReceiver(this);
    }

}
