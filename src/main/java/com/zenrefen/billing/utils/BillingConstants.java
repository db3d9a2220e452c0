/*
 * Holds fixed English toast texts, one for each of the ten response codes that BillingActivity's
 * error switch handles, so a new case there needs a matching constant here. Both this class and
 * the nested BILLING_RESPONSE have private constructors and only serve as constant holders.
 */
package com.zenrefen.billing.utils;

public final class BillingConstants {

    public static final String TAG = "testt";

    private BillingConstants() {
    }

    public static final class BILLING_RESPONSE {
        public final static String SERVICE_TIMEOUT = "Service timeout";
        public final static String FEATURE_NOT_SUPPORTED = "Feature not supported";
        public final static String SERVICE_DISCONNECTED = "Service disconnected";
        public final static String SERVICE_UNAVAILABLE = "Service unavailable";
        public final static String BILLING_UNAVAILABLE = "Billing unavailable";
        public final static String ITEM_UNAVAILABLE = "Item unavailable";
        public final static String DEVELOPER_ERROR = "Developer error";
        public final static String ERROR = "Error";
        public final static String ITEM_ALREADY_OWNED = "Item already owned";
        public final static String ITEM_NOT_OWNED = "Item not owned";

        private BILLING_RESPONSE() {
        }
    }
}
