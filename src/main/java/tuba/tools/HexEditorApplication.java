/*
 * Keeps the application object in a static field so code without a Context can get one. The field
 * is null until onCreate runs.
 */
package tuba.tools;

import android.app.Application;
import android.content.Context;

public class HexEditorApplication extends Application
{
    private static Context appContext;

    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = this;
    }
}
