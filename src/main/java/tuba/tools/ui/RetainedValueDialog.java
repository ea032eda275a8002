package tuba.tools.ui;

import android.os.Bundle;

import tuba.tools.StringIds;

/**
 * Holds dialog state in a static Bundle, so it carries over to later instances within the process.
 */
public class RetainedValueDialog extends ValueInputDialog {
	public final static String TAG = RetainedValueDialog.class.getSimpleName();
	public final static String directionKey = TAG + ".direction_key";
	public final static String svKey = TAG + ".sv_key";
	public final static String dtKey = TAG + ".dt_key";
	private static Bundle savedState;

	public RetainedValueDialog() {
		super(7, StringIds.search);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The first creation only allocates. Later creations restore the fields before
		// super.onCreate, which is before onCreateDialog reads them. This relies on onDestroy
		// having written all three keys.
		if (savedState == null) {
			savedState = new Bundle();
		}
		else {
			checkedFlag = savedState.getBoolean(directionKey);
			savedText = savedState.getString(svKey);
			format = DataFormat.valueOf(savedState.getString(dtKey));
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		savedState.putBoolean(directionKey, checkedFlag);
		savedState.putString(svKey, savedText);
		savedState.putString(dtKey, format.name());

		super.onDestroy();
	}
}
