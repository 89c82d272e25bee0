// Stand-in for Google Mobile Ads, which no registry here serves: an ad's error.
package com.google.android.gms.ads;

public class AdError {
}
