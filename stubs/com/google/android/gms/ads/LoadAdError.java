// Stand-in for Google Mobile Ads, which no registry here serves: a failed load (no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
