/*
 * Exposes Android device and UI helpers to the Marmalade extension layer through the shared loader
 * activity. One progress dialog is created lazily and reused by the show, hide and visibility
 * calls. OK popups share a counter with a saved focus-loss flag, so the activity ignores focus
 * loss while any popup is open and regains its earlier setting when the last closes. Other methods
 * read device data (accounts, package, display density, lock state) or launch intents.
 */
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.Map;

class s3eOsTools 
{

	ProgressDialog progress;
	AlertDialog alert;
    /**
     * The activity's focus-loss setting as it was before the first of the currently open popups.
     */
    private boolean m_IgnoreFocusLoss;
    /**
     * Number of OK popups shown but not yet dismissed; incremented on show, decremented in the
     * dismiss listener.
     */
    private int m_OpenPopups;

    public String s3eOsToolsGetUserFirstEmail()
	{
		AccountManager manager = AccountManager.get(LoaderActivity.m_Activity);
		// Only accounts of type "com.google" are read; the first one's name is returned, or null
		// when there are none.
		Account[] accounts = manager.getAccountsByType("com.google");

		if (accounts.length > 0)
			return accounts[0].name;

		return null;
	}
	
	public String s3eOsToolsGetAppVersionString()
	{
		try
		{
			// Any failure, such as the package not being found, skips the return and yields null.
			PackageInfo info = LoaderActivity.m_Activity.getPackageManager().getPackageInfo(LoaderActivity.m_Activity.getPackageName(), 0);
			Log.i(TAG, "APP_VERSION = "+ info.versionName);
			return info.versionName;
		}
		catch (Exception e) { }
		return null;
	}

	public String s3eOsToolsGetPackageName()
	{
		Log.i(TAG, "PACKAGE_NAME = "+ LoaderActivity.m_Activity.getPackageName());
		return LoaderActivity.m_Activity.getPackageName();
	}


    static final String TAG = "s3eOsTools";

	public void s3eOsToolsDisplayIndeterminateLoading(final String title) 
	{
		try
		{
			// The dialog is built once; later calls only replace the message and show it again.
			if (progress == null)
			{
				progress = new ProgressDialog(LoaderActivity.m_Activity);
				progress.setIndeterminate(true);
				// Not cancelable, so the user cannot dismiss it; only
				// s3eOsToolsHideIndeterminateLoading closes it.
				progress.setCancelable(false);
			}
			progress.setMessage(title);
			progress.show();
		} catch (Exception e) { }
	}

	public void s3eOsToolsHideIndeterminateLoading()
	{
		if (progress != null)
		{
			try
			{
				progress.dismiss();
			} catch (Exception e) { }
		}
	}

	public boolean s3eOsToolsIsIndeterminateLoadingVisible()
	{
		// Reports false both when the dialog was never created and when querying it throws.
		if (progress != null)
			try
			{
				return progress.isShowing();
			} catch (Exception e) { }
		return false;
	}

	public void s3eOsToolsShowOKPopup(final String title, final String message)
	{
		// Skipped while finishing, so a popup is never built on a closing activity; the counter is
		// left untouched.
		if (LoaderActivity.m_Activity.isFinishing()) {
			Log.i(TAG, "activity is finishing... skipping messageBox");
			return;
		}

        // The flag from before the first open popup is saved, and dismissing the last one restores it.
        if (m_OpenPopups++ == 0)
            m_IgnoreFocusLoss = LoaderActivity.m_Activity.getIgnoreFocusLoss();
        // Set on every popup, not just the first; for example, with two open, the first dismissal
        // drops the count to 1 and leaves it true, the second drops it to 0 and restores the saved
        // flag.
        LoaderActivity.m_Activity.setIgnoreFocusLoss(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(LoaderActivity.m_Activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The field keeps only the most recently created popup; earlier ones stay open
		// independently.
		alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (--m_OpenPopups == 0)
                    LoaderActivity.m_Activity.setIgnoreFocusLoss(m_IgnoreFocusLoss);
            }
        });
		alert.show();
	}

	public int s3eOsToolsGetDPI()
	{
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return metrics.densityDpi;
		} catch(Exception e) { }

		// -1 signals that the metrics could not be read.
		return -1;
	}

	public int s3eOsToolsGetXDPI() 
	{
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Scaled by 1000 and truncated so three decimals survive in an int; e.g. an xdpi of
			// 326.5 returns 326500.
			return (int) (1000 * metrics.xdpi);
		} catch(Exception e) { }

		return -1;
	}

	public int s3eOsToolsGetYDPI() 
	{
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Same scaling as the x value; -1 on failure.
			return (int) (1000 * metrics.ydpi);
		} catch(Exception e) { }

		return -1;
	}

	public boolean s3eOsToolsStartActivity(String action, Map<String, String> parameters) 
	{
		try 
		{
			Intent i = new Intent();
			i.setAction(action);
			// Each map entry becomes one string extra; a null map throws and is reported as false.
			for(Map.Entry<String,String> entry : parameters.entrySet()){
				i.putExtra(entry.getKey(), entry.getValue());
			}
			LoaderActivity.m_Activity.startActivity(i);

		    // True only means startActivity returned without throwing, for example when a matching
		    // activity exists.
		    return true;
		} catch (Exception e) {
		}
		return false;
	}


	public boolean s3eOsToolsIsScreenLocked() {

		KeyguardManager kgm = (KeyguardManager)LoaderActivity.m_Activity.getSystemService(Context.KEYGUARD_SERVICE);
		// No exception handling here, so a failure propagates to the caller.
		return kgm.inKeyguardRestrictedInputMode();
	}
	
	public void s3eOsToolsShare(String title, String subject, String text)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
		// Sends plain text; the title labels the chooser, not the message, and errors are not
		// caught.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject); 
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		LoaderActivity.m_Activity.startActivity(Intent.createChooser(sharingIntent, title));		
	}
}
