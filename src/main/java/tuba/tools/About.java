/*
 * Shows an about screen whose text is the about_text resource with the installed version name
 * inserted as its first argument. Pressing the action bar's up button closes the screen.
 */
package tuba.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.text.MessageFormat;

public class About extends SherlockActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        try
        {
            // Reads this package's version through the context stored by HexEditorApplication. A
            // failed lookup or format is only logged, and the text view keeps its layout text.
            PackageInfo pi = getPackageManager().getPackageInfo(HexEditorApplication.getAppContext().getPackageName(), 0);
        
            TextView textView = (TextView) findViewById(R.id.about_text);
            String aboutText = MessageFormat.format(getString(R.string.about_text), pi.versionName);
            textView.setText(aboutText);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("AboutActivity", "Error : " + e);
        }
        catch (RuntimeException e)
        {
            Log.e("AboutActivity", "Error : " + e);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
