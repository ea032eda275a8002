/*
 * Filters the adapter's items by a case-insensitive substring match on each item's toString text.
 * The first filtering run copies the adapter's current items into originalItems, and each later
 * run filters a copy of that snapshot, so narrowing and widening the query both start from the
 * full list. A null or empty constraint yields the whole snapshot. publishResults swaps the result
 * list into the adapter and notifies it.
 */
package tuba.tools.edit;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class ListFilter extends Filter {
	
	final FilterableListAdapter			adapter;
	
	ListFilter (final FilterableListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected final FilterResults performFiltering ( final CharSequence prefix ) {
		FilterResults results = new FilterResults();
		
		if (this.adapter.originalItems == null) {
			synchronized(this.adapter.lock) {
				this.adapter.originalItems = new ArrayList (((FilterableListAdapter) this.adapter).items);
			}
		}
		
		if (prefix == null || prefix.length() == 0) {
			synchronized (this.adapter.lock) {
				final ArrayList list = new ArrayList (this.adapter.originalItems);
				results.values = list;
				results.count = list.size();
			}
		}
		else {
			final String prefixString = prefix.toString().toLowerCase();
			final ArrayList values;
			
			synchronized (this.adapter.lock) {
				values = new ArrayList(this.adapter.originalItems);
			}
			
			final int count = values.size();
			final ArrayList newValues = new ArrayList();
			for (int i = 0; i < count; i++) {
				final Object value = values.get(i);
				final String valueText = value.toString().toLowerCase();
				// A match anywhere counts, so 'Log.txt' matches 'G.T'.
				if (valueText.contains(prefixString)) {
					newValues.add(value);
				}
			}
			
			results.values = newValues;
			results.count = newValues.size();
		}
		
		return results;
	}
	
	@Override
	protected final void publishResults ( final CharSequence constraint, final FilterResults results ) {
		((FilterableListAdapter) this.adapter).items = (List) results.values;
		// When nothing matched, the adapter is invalidated rather than told of a change.
		if (results.count > 0) {
			this.adapter.notifyDataSetChanged();
		}
		else {
			this.adapter.notifyDataSetInvalidated();
		}
	}
}
