/*
 * Hosts a file browser fragment, starts a shared shell terminal when the screen resumes, and
 * reports activity start and stop to an analytics tracker. Whether the terminal asks for root
 * depends on the root_access preference.
 */
package tuba.tools;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

import tuba.tools.filebrowser.FileBrowserFragment;
import tuba.tools.shell.RootHelper;

public class FileBrowserActivity extends SherlockFragmentActivity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.file_browser);
        // The fragment is added only on first creation, because after a restart the fragment
        // manager restores the one already added and adding it again would duplicate it.
        if (savedInstanceState == null) 
        {
            FileBrowserFragment fb = new FileBrowserFragment();
            fb.setArguments(getIntent().getExtras());
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(ViewIds.fragment_container,
                fb,
                FileBrowserFragment.TAG);
            ft.commit();

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
      	try 
      	{        
      		// A terminal is started only if none exists, so each resume does not open another one.
      		// Root stays off when the preference is unset, and an IOException is only printed.
      		if ( !RootHelper.getInstance().hasTerminal() )
      		{
      			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( this );
      			RootHelper.getInstance().startTerminal(sharedPreferences.getBoolean( "root_access", false ));	
      		}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    }

    @Override
    protected void onStart()
    {
    	 super.onStart();
         EasyTracker.getInstance().activityStart(this);    
    }
    @Override
    protected void onStop()
    {
    	 super.onStop();
         EasyTracker.getInstance().activityStop(this);    
    }

}
