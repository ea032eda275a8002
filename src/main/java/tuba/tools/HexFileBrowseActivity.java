/*
 * Adds an ad banner to the file browser. Its own shared ad listener, separate from HexActivity's,
 * is pointed at whichever instance is resumed and cleared on pause.
 */
package tuba.tools;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.ads.AdView;

public class HexFileBrowseActivity extends FileBrowserActivity 
{
	private static AdBlockDetector adBlockDetector;

	static
	{
		if (adBlockDetector == null)
			adBlockDetector = new AdBlockDetector();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// This runs after the parent has set the layout, so banner_container exists.
		super.onCreate(savedInstanceState);

		FrameLayout frame = (FrameLayout) findViewById(R.id.banner_container);
		getLayoutInflater().inflate(R.layout.ad, frame);

		AdView adView = (AdView) frame.findViewById(R.id.ad_block);
		adView.setAdListener(adBlockDetector); 
	}
    @Override
    protected void onPause()
    {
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
