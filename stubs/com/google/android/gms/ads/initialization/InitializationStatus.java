// Stand-in for Google Mobile Ads (19.x) InitializationStatus, handed to the init listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
