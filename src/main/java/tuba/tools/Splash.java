package tuba.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Something to show while the program is loading.
 * 
 */

abstract public class Splash extends Activity {
   public static final String TAG = Splash.class.getSimpleName();

   /**
    * Gets the class of the Activity to start after startup.
    * 
    * @return class of the Activity to start after startup.
    */
   protected abstract Class getTargetActivity();

   @Override
   public void onCreate(final Bundle state) {
      super.onCreate(state);
      // requestWindowFeature has to come before setContentView, or the call fails.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(LayoutIds.SPLASH);

      // Startup runs off the main thread. On success StartupTask opens the target activity and
      // finishes this one.
      new StartupTask(this).execute(new Void[0]);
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
