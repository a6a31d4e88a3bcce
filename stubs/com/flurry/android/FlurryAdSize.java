// Stand-in for the Flurry ads SDK's ad sizes; the native side passes the ordinal.
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_TOP, BANNER_BOTTOM, FULLSCREEN
}
