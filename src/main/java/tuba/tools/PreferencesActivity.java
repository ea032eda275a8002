/*
 * Base preference screen that returns to its caller with the caller's req_id as the result code.
 * It restarts the terminal through RootToggleTask whenever root_access changes while the screen is
 * resumed.
 */
package tuba.tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity for the application preferences.
 * 
 */
public abstract class PreferencesActivity extends
      SherlockPreferenceActivity
      implements SharedPreferences.OnSharedPreferenceChangeListener {

   /**
    * Returns to the activity that invoked this one.
    */
   private void finishWithResult() {
      final Intent intent = new Intent();
      // The result code is the "req_id" extra, so a caller that sent 5 receives resultCode 5; the
      // extras must be present.
      setResult(getIntent().getExtras()
            .getInt("req_id"), intent);
      finish();
   }

   @Override
   public void onBackPressed() {
      // The result is set before super finishes the activity, which sends it.
      finishWithResult();
      super.onBackPressed();
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      // Window features must be requested before any content is set, so this comes ahead of
      // super.onCreate; the progress indicator is then hidden until a task shows it.
      requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
      super.onCreate(savedInstanceState);

      setSupportProgressBarIndeterminateVisibility(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      boolean result = true;
      switch (item.getItemId()) {
         case android.R.id.home:
            finishWithResult();
            break;

         default:
            result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   @Override
   protected void onPause() {
      super.onPause();
      getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Registering here and unregistering in onPause means changes are heard only while the
      // screen is resumed.
      getPreferenceScreen().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
   }

   @Override
   public void onSharedPreferenceChanged(final SharedPreferences sp,
         final String key) {
      if ("root_access".equals(key)) {
         // Only root_access starts a RootToggleTask, carrying the new checked value.
         final boolean value = sp.getBoolean(key, false);
         new RootToggleTask(this, this, value).execute(new Void[0]);
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      EasyTracker.getInstance().activityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
   }
}
