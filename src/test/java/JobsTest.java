/*
 * Tests each extension call against a Main launched by Robolectric. Each call is checked through
 * the framework shadows or through the public static fields of FlurryAgent and FlurryAds. launch()
 * builds a fresh Main before every test. The Flurry lists are static and never cleared, so the
 * checks read their last entries rather than fixed indices. Dialog checks idle the main looper
 * after a dismissal, because the dismiss callbacks only run then.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.ViewGroup;

import com.brasavio.vf.Main;
import com.flurry.android.*;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Main main;
    /**
     * JUnit builds a new test instance per test, so os and its progress and alert fields start
     * empty each time.
     */
    private s3eOsTools os = new s3eOsTools();
    private s3eFlurry flurry;

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through to visible, which is what lets
        // m_FrameLayout.isShown() hold.
        main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        flurry = new s3eFlurry();
    }

    /**
     * Starting the session is what adds the first child of m_FrameLayout, the container the ad
     * tests watch. Ads are initialized before returning because FlurryAds.fetchAd throws
     * otherwise.
     */
    private ViewGroup startedContainer() {
        flurry.s3eFlurryStart("KEY");
        flurry.s3eFlurryAdsInitialize();
        return (ViewGroup) main.m_FrameLayout.getChildAt(0);
    }

    private static void dismiss(Dialog dialog) {
        dialog.dismiss();
        // Dialog dismissal delivers its listener through a message, so the main looper must be
        // idled before the focus-loss flag can change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStarts() {
        assertSame(main, LoaderActivity.m_Activity);
        assertTrue(main.m_FrameLayout.isShown());
    }

    @Test
    public void googleAccount() {
        assertNull(os.s3eOsToolsGetUserFirstEmail());
        AccountManager accounts = AccountManager.get(main);
        // The non-Google account is added first to show it is skipped. The expected answer is the
        // first com.google account in insertion order.
        shadowOf(accounts).addAccount(new Account("other@example.com", "com.example"));
        shadowOf(accounts).addAccount(new Account("first@example.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("second@example.com", "com.google"));
        assertEquals("first@example.com", os.s3eOsToolsGetUserFirstEmail());
    }

    @Test
    public void appIdentity() {
        assertEquals("1.0", os.s3eOsToolsGetAppVersionString());
        assertEquals("com.brasavio.vf", os.s3eOsToolsGetPackageName());
    }

    @Test
    public void loadingDialog() {
        os.s3eOsToolsDisplayIndeterminateLoading("Loading");
        ProgressDialog first = os.progress;
        assertTrue(os.s3eOsToolsIsIndeterminateLoadingVisible());
        os.s3eOsToolsHideIndeterminateLoading();
        assertFalse(os.s3eOsToolsIsIndeterminateLoadingVisible());
        os.s3eOsToolsDisplayIndeterminateLoading("Saving");
        // A second display reuses the same non-cancelable dialog and only swaps its message from
        // Loading to Saving.
        assertSame(first, os.progress);
        assertTrue(first.isShowing());
        assertFalse(shadowOf(first).isCancelable());
        assertEquals("Saving", shadowOf(first).getMessage());
    }

    @Test
    public void okPopup() {
        os.s3eOsToolsShowOKPopup("Title", "Message");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(alert).getTitle());
        assertEquals("Message", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The flag is set while the popup is up and is cleared only after the dismissal has run.
        assertTrue(main.getIgnoreFocusLoss());
        dismiss(alert);
        assertFalse(main.getIgnoreFocusLoss());
    }

    @Test
    public void overlappingPopupsRestoreTheFlag() {
        os.s3eOsToolsShowOKPopup("One", "1");
        AlertDialog first = os.alert;
        os.s3eOsToolsShowOKPopup("Two", "2");
        // Dismissing the first of two open popups must leave the flag set. Only the last dismissal
        // clears it.
        dismiss(first);
        assertTrue(main.getIgnoreFocusLoss());
        dismiss(os.alert);
        assertFalse(main.getIgnoreFocusLoss());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screenDensity() {
        // The xhdpi qualifier gives 320 dpi. The X and Y readings are expected scaled by 1000, so
        // 320 × 1000 = 320000.
        assertEquals(320, os.s3eOsToolsGetDPI());
        assertEquals(320000, os.s3eOsToolsGetXDPI());
        assertEquals(320000, os.s3eOsToolsGetYDPI());
    }

    @Test
    public void startActivity() {
        // Each map entry becomes a string extra on the started intent. The call reports true once
        // the activity has been started.
        assertTrue(os.s3eOsToolsStartActivity("a.b.SHOW", Collections.singletonMap("k", "v")));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("a.b.SHOW", started.getAction());
        assertEquals("v", started.getStringExtra("k"));
    }

    @Test
    public void screenLock() {
        KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
        // The lock check follows the keyguard's restricted-input mode in both directions.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        assertTrue(os.s3eOsToolsIsScreenLocked());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        assertFalse(os.s3eOsToolsIsScreenLocked());
    }

    @Test
    public void shareText() {
        // The text is sent as a text/plain ACTION_SEND, wrapped in a chooser whose title is the
        // first argument.
        os.s3eOsToolsShare("Share via", "Subject", "Text");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsSession() {
        flurry.s3eFlurryStart("KEY");
        assertEquals("KEY", FlurryAgent.sessionKey);
        // Starting a session also adds one view to the frame layout, and ending it removes that
        // view again.
        assertEquals(1, main.m_FrameLayout.getChildCount());
        flurry.s3eFlurryEnd();
        assertNull(FlurryAgent.sessionKey);
        assertEquals(0, main.m_FrameLayout.getChildCount());
    }

    @Test
    public void events() {
        flurry.s3eFlurryStart("KEY");
        Map<String, String> params = Collections.singletonMap("level", "3");
        // FlurryAgent drops events while its logEvents flag is off. Both events are expected to be
        // recorded once a session has been started.
        flurry.s3eFlurryLogEvent("plain", false);
        flurry.s3eFlurryLogEventParams("won", params, true);
        int n = FlurryAgent.events.size();
        // An event logged without parameters is stored with null parameters.
        assertArrayEquals(new Object[] {"plain", null, false}, FlurryAgent.events.get(n - 2));
        assertArrayEquals(new Object[] {"won", params, true}, FlurryAgent.events.get(n - 1));
        // A timed event stays in openTimedEvents until endTimedEvent removes it.
        assertTrue(FlurryAgent.openTimedEvents.contains("won"));
        flurry.s3eFlurryEndTimedEvent("won");
        assertFalse(FlurryAgent.openTimedEvents.contains("won"));
    }

    @Test
    public void errors() {
        flurry.s3eFlurryLogError("E1", "went wrong");
        // The extension passes an empty string as the error class.
        assertArrayEquals(new String[] {"E1", "went wrong", ""},
                FlurryAgent.errors.get(FlurryAgent.errors.size() - 1));
    }

    @Test
    public void userDetails() {
        flurry.s3eFlurrySetUserID("u42");
        flurry.s3eFlurrySetUserAge(30);
        flurry.s3eFlurrySetUserGender(true);
        assertEquals("u42", FlurryAgent.userId);
        // The user ID is also passed to the ads side as the gameuserid cookie.
        assertEquals("u42", FlurryAds.userCookies.get("gameuserid"));
        assertEquals(30, FlurryAgent.age);
        // true maps to 1 and false to 0. FlurryAgent starts at -1 before any gender is set.
        assertEquals(1, FlurryAgent.gender);
        flurry.s3eFlurrySetUserGender(false);
        assertEquals(0, FlurryAgent.gender);
    }

    @Test
    public void ads() {
        ViewGroup container = startedContainer();
        flurry.s3eFlurryEnableTestAds(true);
        // The 0 is the ordinal of BANNER_TOP. With test ads on, the placeholder is drawn magenta
        // instead of dark grey.
        flurry.s3eFlurryAdsFetchAdForSpace("banner", 0);
        assertTrue(flurry.s3eFlurryAdsAdReadyForSpace("banner"));
        flurry.s3eFlurryAdsDisplayAdForSpace("banner");
        assertEquals(1, container.getChildCount());
        flurry.s3eFlurryAdsRemoveAdFromSpace("banner");
        // removeAd drops the space from the ready set and takes its view out of the container.
        assertFalse(flurry.s3eFlurryAdsAdReadyForSpace("banner"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void fetchAndDisplay() {
        ViewGroup container = startedContainer();
        // The 2 is the ordinal of FULLSCREEN. The ad is fetched and added to the container in one
        // call.
        flurry.s3eFlurryAdsFetchAndDisplayAdForSpace("full", 2);
        assertEquals(1, container.getChildCount());
    }

    /** The error paths the jobs rest on. */
    @Test
    public void failuresAreQuiet() {
        // Null extras make the call return false without starting anything.
        assertFalse(os.s3eOsToolsStartActivity("a.b.SHOW", null));
        assertNull(shadowOf(main).getNextStartedActivity());

        ViewGroup container = startedContainer();
        // Neither 3 nor -1 is a FlurryAdSize ordinal, so no ad is fetched or shown, and no
        // exception may escape.
        flurry.s3eFlurryAdsFetchAdForSpace("odd", 3);
        flurry.s3eFlurryAdsFetchAndDisplayAdForSpace("odd", -1);
        assertFalse(flurry.s3eFlurryAdsAdReadyForSpace("odd"));
        assertEquals(0, container.getChildCount());
        flurry.s3eFlurryEnd();

        // onStartSession throws for an empty key. The call must return normally and add no
        // container, and the frame layout is empty because the earlier session ended.
        new s3eFlurry().s3eFlurryStart("");
        assertEquals(0, main.m_FrameLayout.getChildCount());

        main.finish();
        // Once Main is finishing, the popup is skipped and alert stays null.
        os.s3eOsToolsShowOKPopup("Late", "skipped");
        assertNull(os.alert);
    }
}
