/*
 * Edits an integer setting through a dialog holding a seek bar, with the minimum and maximum taken
 * from layout attributes. The seek bar itself runs from 0 to max minus min, so the stored value is
 * shifted down by the minimum when the dialog opens and shifted back on each change. Changes
 * update currentValue and the label at once, but only a positive close of the dialog stores the
 * value and refreshes the preference.
 */
package tuba.tools.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import tuba.tools.ViewIds;
import tuba.tools.LayoutIds;

/**
 * A Preference that presents a number of seek bar dialog.
 */
public final class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private final int maxValue, minValue, defaultValue;

	private SeekBar seekBar;
	private TextView valueView;

	private int currentValue;

	public SeekBarPreference(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// The range comes from the app's own attribute namespace and defaults to 0 to 100; the
		// default value comes from the standard android defaultValue attribute, else 50.
		this.minValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/tuba.tools",
				"minValue", 0);
		this.maxValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/tuba.tools",
				"maxValue", 100);
		this.defaultValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"defaultValue", 50);

	}

	@Override
	public final CharSequence getSummary() {
		// The summary text is used as a format string filled with the stored value, so a %d
		// placeholder in it shows the current setting.
		return String.format(super.getSummary().toString(),
				this.getPersistedInt(this.defaultValue));
	}

	@Override
	protected final View onCreateDialogView() {
		this.currentValue = this.getPersistedInt(this.defaultValue);

		// Inflate compound view
		final LayoutInflater inflater = (LayoutInflater) this
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(LayoutIds.seek_bar_preference, null);

		((TextView) view.findViewById(ViewIds.min_value)).setText(Integer
				.toString(this.minValue));
		((TextView) view.findViewById(ViewIds.max_value)).setText(Integer
				.toString(this.maxValue));

		// Init seekBar
		this.seekBar = (SeekBar) view.findViewById(ViewIds.seek_bar);
		// Example: min 10, max 60 and a stored 25 give a bar from 0 to 50 at progress 15.
		this.seekBar.setMax(this.maxValue - this.minValue);
		this.seekBar.setProgress(this.currentValue - this.minValue);
		this.seekBar.setOnSeekBarChangeListener(this);

		// Init valueView
		this.valueView = (TextView) view.findViewById(ViewIds.current_value);
		this.valueView.setText(Integer.toString(this.currentValue));

		return view;
	}

	@Override
	protected final void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Save current value on Dialog closing
		if (positiveResult) {
			if (this.shouldPersist()) {
				this.persistInt(this.currentValue);
			}
			// Runs even when persisting is off, so listeners and the summary still see the change.
			this.notifyChanged();
		}
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Undoes the shift made when the dialog opened: progress 15 with min 10 gives 25.
		this.currentValue = this.minValue + progress;
		this.valueView.setText(Integer.toString(this.currentValue));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// Not used
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// Not used
	}
}
