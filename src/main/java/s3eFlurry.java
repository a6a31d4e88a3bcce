/*
 * Bridges Marmalade extension calls to the Flurry analytics and ads libraries, one method per
 * call. The constructor builds a layout container from the shared loader activity, so that
 * activity must exist before construction. s3eFlurryStart attaches the container to the activity's
 * frame layout and s3eFlurryEnd detaches it, and every ad call uses it as the host view. Most
 * methods catch and discard any Exception, so a failed library call gives the caller no signal.
 */
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.HashMap;
import java.util.Map;

class s3eFlurry {
    String message = "Flurry for Marmalade SDK";
    /**
     * Host view for ads, added to the activity's frame layout only between s3eFlurryStart and
     * s3eFlurryEnd.
     */
    private RelativeLayout m_Container;
    private final String TAG = "s3eFlurry";

    public s3eFlurry() {
        m_Container = new RelativeLayout(LoaderActivity.m_Activity);
    }

    public void s3eFlurryStart(String apiKey) {
        try {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.onStartSession(LoaderActivity.m_Activity, apiKey);
            // Attached here rather than in the constructor, so ads only have a place on screen
            // once a session has begun.
            LoaderActivity.m_Activity.m_FrameLayout.addView(m_Container);
        } catch (Exception e) {
        }
    }

    public void s3eFlurryEnd() {
        try {
            // Removed before the session ends, so ad views leave the screen first.
            LoaderActivity.m_Activity.m_FrameLayout.removeView(m_Container);
            FlurryAgent.onEndSession(LoaderActivity.m_Activity);
        } catch (Exception e){}
    }

    public void s3eFlurryLogEvent(String eventId, boolean timed) {
        try {
            if(!timed)
               FlurryAgent.logEvent(eventId);
            else
                FlurryAgent.logEvent(eventId, timed);
        } catch (Exception e) {}
    }

    public void s3eFlurryLogEventParams(String eventId, Map<String, String> parameters, boolean timed) {
        try {
            if (!timed)
                FlurryAgent.logEvent(eventId, parameters);
            else
                FlurryAgent.logEvent(eventId, parameters, timed);
        } catch (Exception e) {}
    }

    public void s3eFlurryEndTimedEvent(String eventId) {
        try {
            FlurryAgent.endTimedEvent(eventId);
        } catch (Exception e) {}
    }

    public void s3eFlurryLogError(String errorId, String errorMessage) {
        try {
            FlurryAgent.onError(errorId, errorMessage, "");
        } catch (Exception e) {}
    }

    public void s3eFlurrySetUserID(String userId) {
        try {
            FlurryAgent.setUserId(userId);
            Map<String, String> userCookies = new HashMap<String, String>();
            // The same id is also passed to the ads library as the "gameuserid" cookie.
            userCookies.put("gameuserid", userId);
            FlurryAds.setUserCookies(userCookies);
        } catch (Exception e) {}
    }

    public void s3eFlurrySetUserAge(int age) {
        try {
            FlurryAgent.setAge(age);
        } catch (Exception e) {}
    }

    public void s3eFlurrySetUserGender(boolean isMale) {
        try {
            // Maps the flag to a byte: true sends 1, false sends 0.
            if(isMale)
                FlurryAgent.setGender((byte) 1);
            else
                FlurryAgent.setGender((byte) 0);
        } catch (Exception e) {}
    }

    public void s3eFlurrySetLocation() { }
    public void s3eFlurrySetSessionReportOnClose() {}
    public void s3eFlurrySetSessionReportOnPause() {}

    public void s3eFlurrySetDefaultText(String text) {
        message = text;
    }





    public void s3eFlurryAdsInitialize() {
        try {
            FlurryAds.initializeAds(LoaderActivity.m_Activity);
        } catch (Exception e) { }
    }

    public boolean s3eFlurryAdsAdReadyForSpace(String adSpace) {
        try {
            // Any exception counts as not ready and falls through to false.
            return FlurryAds.isAdReady(adSpace);
        } catch (Exception e) { }
        return false;
    }

    void s3eFlurryAdsDisplayAdForSpace(String space) {
        try {
            FlurryAds.displayAd(LoaderActivity.m_Activity, space, m_Container);
        } catch (Exception e) {
        }
    }

    void s3eFlurryAdsFetchAdForSpace(String space, int size) {
        try {
            // size indexes the library's size enum in declaration order; an out-of-range value
            // throws, is caught, and nothing is fetched.
            FlurryAds.fetchAd(LoaderActivity.m_Activity, space, m_Container, FlurryAdSize.values()[size]);
        } catch (Exception e) {
        }
    }

    void s3eFlurryEnableTestAds(boolean enable) {
        try {
            FlurryAds.enableTestAds(enable);
        } catch (Exception e) {
        }
    }

    void s3eFlurryAdsFetchAndDisplayAdForSpace(String space, int size) {
        // Fetch runs before display, and each swallows its own exception, so display is still
        // attempted when the fetch failed.
        s3eFlurryAdsFetchAdForSpace(space, size);
        s3eFlurryAdsDisplayAdForSpace(space);
    }

    void s3eFlurryAdsRemoveAdFromSpace(String space) {
        try {
            FlurryAds.removeAd(LoaderActivity.m_Activity, space, m_Container);
        } catch (Exception e) {}
    }
}
