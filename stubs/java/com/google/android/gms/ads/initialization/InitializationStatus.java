// Stand-in for the ads SDK's initialisation status (the SDK is not served whole, and ad services
// are not rebuilt); not the SDK's code.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's interface gives a map of adapter statuses.
 */
public interface InitializationStatus {
}
