package tuba.tools.edit;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtering replaces items with the matching subset. originalItems holds the full list, copied on
 * the first filter.
 */
public class FilterableListAdapter extends BaseAdapter implements Filterable {
	
	List                	items;
	ArrayList   					originalItems;
	/**
	 * ListFilter holds this lock while copying originalItems on the filter's background thread.
	 */
	final Object									lock = new Object();
	private int						textViewId = 0;
	private int 					dropDownResource;
	private Context				context;
	private ListFilter		filter;
	private LayoutInflater	inflater;
	private boolean       dirty = true;
	private int   				resource;
	
	/**
	 * Constructor
	 * @param context The current context.
	 * @param items The items with which to populate the adapter
	 */
	public FilterableListAdapter ( final Context context, final List items ) {
		// The list is kept by reference, not copied. Filtering later swaps this field for a new
		// list.
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = 0;
		this.resource = 0;
		this.items = items;
		this.textViewId = 0;
	}
	
	private View createViewFromResource (final int position, final View convertView, final ViewGroup parent, final int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = this.inflater.inflate(resource, parent, false);
		}
		else {
			view = convertView;
		}

		try {
			// With textViewId 0, the inflated view itself must be a TextView. Otherwise the
			// ClassCastException is rethrown as IllegalStateException.
			if (this.textViewId == 0) {
				text = (TextView) view;
			}
			else {
				text = (TextView) view.findViewById(this.textViewId);
			}
		}
		catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		final Object item = getItem(position);
		// Items that are not CharSequence are displayed through toString.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		}
		else {
			text.setText(item.toString());
		}

		return view;
	}


	/**
	 * @return The context in which this adapter is running
	 */
	public final Context getContext () {
		return this.context;
	}


	@Override
	public int getCount () {
		return this.items.size();
	}

	@Override
	public View getDropDownView (final int position, final View convertView, final ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, this.dropDownResource);
	}

	/**
	 * Get the Filter object for this adapter. Requesting a filter instantiates it the first time.
	 * @see android.widget.Filter
	 */
	@Override
	public Filter getFilter () {
		// Created on first request and reused afterwards, so all filtering shares one ListFilter.
		if (this.filter == null) {
			this.filter = new ListFilter(this);
		}
		
		return this.filter;
	}

	/**
	 * Gets the object associated with a certain position
	 * @param position The current adapter item position
	 * @return The object on that position of the adapter
	 */
	@Override
	public Object getItem (final int position) {
		return this.items.get(position);
	}
	
	@Override
	public long getItemId (final int position) {
		// The id is the position, so ids follow the filtered list rather than the items
		// themselves.
		return position;
	}
	
	@Override
	public View getView (final int position, final View convertView, final ViewGroup parent) {
		// Nothing here sets resource, which stays 0. FileListAdapter overrides this method with
		// its own row layout.
		return createViewFromResource(position, convertView, parent, this.resource);
	}
	
	@Override
	public void notifyDataSetChanged () {
		super.notifyDataSetChanged();
		this.dirty = true;
	}
}
