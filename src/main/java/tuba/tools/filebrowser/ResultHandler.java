/*
 * Receives messages posted by FileBrowserFragment.deliverResult and reads the path under
 * "file_name", the target fragment from obj and the request code from arg1.
 */
package tuba.tools.filebrowser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The result handler.
 */
final class ResultHandler extends Handler
{

    //
    // PUBLIC METHODS
    //


    @Override
    public final void handleMessage(final Message msg)
    {
        final Bundle data = msg.getData();
        final String path = data.getString("file_name");

        Object fragment = msg.obj;
        int code = msg.arg1;
    }
}
