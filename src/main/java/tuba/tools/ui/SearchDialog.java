/*
 * ValueInputDialog with all three formats (7) and the search title. It keeps checkedFlag,
 * savedText and format in a static Bundle shared by every instance. onDestroy writes them and
 * onCreate reads them back, so a new search dialog starts from the last search. The very first
 * instance only creates the empty Bundle and keeps the defaults.
 */
package tuba.tools.ui;

import android.os.Bundle;

import tuba.tools.StringIds;

public class SearchDialog extends ValueInputDialog {
	public final static String TAG = SearchDialog.class.getSimpleName();
	public final static String directionKey = TAG + ".direction_key";
	public final static String savedTextKey = TAG + ".sv_key";
	public final static String formatKey = TAG + ".dt_key";
	private static Bundle savedState;

	public SearchDialog() {
		super(7, StringIds.search);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedState == null) {
			savedState = new Bundle();
		}
		else {
			checkedFlag = savedState.getBoolean(directionKey);
			savedText = savedState.getString(savedTextKey);
			format = DataFormat.valueOf(savedState.getString(formatKey));
		}
		// The fields are restored before super.onCreate, ahead of onCreateDialog, which reads
		// them.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		savedState.putBoolean(directionKey, checkedFlag);
		savedState.putString(savedTextKey, savedText);
		// Stored by enum name and read back with DataFormat.valueOf.
		savedState.putString(formatKey, format.name());

		super.onDestroy();
	}
}
