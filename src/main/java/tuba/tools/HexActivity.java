/*
 * The main hex screen of the ad-supported edition. On top of the shared hex table it places an ad
 * banner, runs a license check on first creation, and adds menu items for settings and for the
 * full edition's store listing. File picking goes to HexFileBrowseActivity. The license callback
 * reports back through postResult, which records a request code and posts a dialog runnable to
 * this activity's handler. A single ad listener is shared by all instances and is pointed at
 * whichever one is resumed.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;

public class HexActivity extends HexTableActivity
{
    private static final byte[] licenseSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static AdBlockDetector adBlockDetector;

    static
    {
        if (adBlockDetector == null)
            adBlockDetector = new AdBlockDetector();
    }

    AlertDialog dialog;
    /**
     * Holds -1 until postResult stores a code.
     */
    int pendingRequestCode = -1;
    /**
     * Created along with the activity, so posted runnables run on the thread that built the
     * activity.
     */
    Handler handler = new Handler();

    LicenseCheckerCallback licenseCallback;
    LicenseChecker licenseChecker;

    // Stores the code and hands the value to a runnable on the UI thread
    static void postResult(HexActivity activity, int requestCode, int value)
    {
        activity.pendingRequestCode = requestCode;
        activity.handler.post(new LicenseDialogRunnable(activity, value));
    }

    @Override
    protected final void startFileBrowser(int requestCode, String fileName)
    {
        Intent intent = new Intent(this, HexFileBrowseActivity.class);
        // Only the bare file name is passed, without its directory.
        intent.putExtra("req_id", requestCode);
        if (fileName != null)
            intent.putExtra("file_name", new File(fileName).getName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout frame = (FrameLayout) findViewById(R.id.banner_container);
        getLayoutInflater().inflate(R.layout.ad, frame);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        licenseCallback = new LicenseCheckCallback(this);
                
        licenseChecker = new LicenseChecker(this, 
        	       new ServerManagedPolicy(this, 
        	              new AESObfuscator(licenseSalt,
        	            		  getPackageName(), deviceId)), 
        	            		  "YOUR_BASE64_PUBLIC_KEY");
     	        
        AdView adView = (AdView) frame.findViewById(R.id.ad_block);
        adView.setAdListener(adBlockDetector);
        
        // Checked only on first creation, so a configuration change does not start another license
        // request.
        if (savedInstanceState == null)
        {
        	licenseChecker.checkAccess(licenseCallback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.buy_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.settings)
        {
            Intent intent = new Intent(this, HexPreferencesActivity.class);
            // The same value 5 is sent as req_id and used as the request code.
            intent.putExtra("req_id", 5);
            this.startActivityForResult(intent, 5);
            return true;
        }
        else if (item.getItemId() == R.id.remove_banner)
        {
        	final Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse("market://details?id=tuba.tools.hexfull"));
        	startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause()
    {
       	// Detached so the shared listener keeps no reference to a paused activity.
       	adBlockDetector.setActivity(null);
       	super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
       	adBlockDetector.setActivity(this);
    }
}
