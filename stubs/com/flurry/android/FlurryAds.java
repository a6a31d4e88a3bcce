// Stand-in for the Flurry ads SDK: no ad service is asked; a fetched ad is a plain placeholder view
// of one solid colour, placed in the container by its size.
package com.flurry.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAds {
    public static Map<String, String> userCookies;
    private static final Map<String, View> ads = new HashMap<String, View>();
    private static boolean initialized;
    private static boolean testAds;

    public static void initializeAds(Context context) {
        initialized = true;
    }

    public static void enableTestAds(boolean enable) {
        testAds = enable;
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies = cookies;
    }

    /**
     * The ad is ready as soon as this returns; the Flurry SDK fetches over the network and reports
     * readiness later.
     */
    public static void fetchAd(Context context, String space, ViewGroup container, FlurryAdSize size) {
        if (!initialized)
            throw new IllegalStateException("ads are not initialized");
        // A space fetched again keeps its view, so an ad already on screen is the one updated.
        View ad = ads.containsKey(space) ? ads.get(space) : new View(context);
        ad.setBackgroundColor(testAds ? Color.MAGENTA : Color.DKGRAY);
        int banner = (int) (50 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                size == FlurryAdSize.FULLSCREEN ? ViewGroup.LayoutParams.MATCH_PARENT : banner);
        if (size != FlurryAdSize.FULLSCREEN)
            params.addRule(size == FlurryAdSize.BANNER_TOP
                    ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        ad.setLayoutParams(params);
        ads.put(space, ad);
    }

    public static boolean isAdReady(String space) {
        return ads.containsKey(space);
    }

    public static void displayAd(Context context, String space, ViewGroup container) {
        View ad = ads.get(space);
        if (ad != null && ad.getParent() == null)
            container.addView(ad);
    }

    public static void removeAd(Context context, String space, ViewGroup container) {
        View ad = ads.remove(space);
        if (ad != null)
            container.removeView(ad);
    }
}
