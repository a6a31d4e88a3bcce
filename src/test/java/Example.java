/*
 * Launches Main the way the launcher would and then calls the two extensions as the native side
 * does, printing each result instead of checking it. The ad calls run in a fixed order. A session
 * is started, then ads are initialized, then an ad is fetched, and only then is it queried,
 * because FlurryAds.fetchAd throws when initializeAds was never called.
 */
import android.content.Context;
import android.content.Intent;

import com.brasavio.vf.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches Main as the app's launcher, then does the Marmalade native side's part: creates the two
 * extensions, calls a few of them and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so Main's frame layout exists before any
        // extension needs it.
        Robolectric.buildActivity(Main.class, launcher).setup();

        s3eOsTools os = new s3eOsTools();
        System.out.println("package: " + os.s3eOsToolsGetPackageName());
        System.out.println("version: " + os.s3eOsToolsGetAppVersionString());
        System.out.println("dpi: " + os.s3eOsToolsGetDPI());
        // Robolectric starts with no accounts, so this prints null unless one is added.
        System.out.println("first Google account: " + os.s3eOsToolsGetUserFirstEmail());
        os.s3eOsToolsDisplayIndeterminateLoading("Loading");
        System.out.println("loading visible: " + os.s3eOsToolsIsIndeterminateLoadingVisible());

        s3eFlurry flurry = new s3eFlurry();
        // FlurryAgent.onStartSession rejects a null or empty key, so any non-empty key works here.
        flurry.s3eFlurryStart("example-key");
        flurry.s3eFlurryAdsInitialize();
        // The 1 is the ordinal of BANNER_BOTTOM in FlurryAdSize.
        flurry.s3eFlurryAdsFetchAdForSpace("banner", 1);
        System.out.println("ad ready for banner: " + flurry.s3eFlurryAdsAdReadyForSpace("banner"));
        flurry.s3eFlurryEnd();
    }
}
