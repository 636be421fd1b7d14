// Stand-in for Google Mobile Ads' InitializationStatus (an ad service, served by no registry here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
