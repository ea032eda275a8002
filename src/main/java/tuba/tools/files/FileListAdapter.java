/*
 * Shows file entries as rows with an icon and a name, keeping the filtering support of
 * FilterableListAdapter. getView replaces the inherited text-only rendering: it reuses the
 * recycled row when given one, picks the folder or file icon by whether the entry is a directory,
 * and labels directories with a leading slash. The parent entry is labelled '..' instead of its
 * own name.
 */
package tuba.tools.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tuba.tools.DrawableIds;
import tuba.tools.LayoutIds;
import tuba.tools.ViewIds;
import tuba.tools.edit.FilterableListAdapter;

public class FileListAdapter extends FilterableListAdapter {
	
	public static final String	TAG	= FileListAdapter.class.getName();
	
	
	public FileListAdapter (final Context context, final List items) {
		super(context, items);
	}
	
	@Override
	public View getView (final int position, final View convertView, final ViewGroup parent) {
		View fileRow = convertView;
		final FileEntry selFile = (FileEntry) getItem(position);
		if (fileRow == null) {
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			// A null parent means the layout parameters on the row's root are not applied.
			fileRow = inflater.inflate(LayoutIds.FILE_ROW, null);
		}
		
		final ImageView fileIcon = (ImageView) fileRow.findViewById(ViewIds.FILE_ICON);
		final TextView fileName = (TextView) fileRow.findViewById(ViewIds.FILE_NAME);
		final StringBuilder builder = new StringBuilder();
		if (selFile.getFile().isDirectory()) {
			fileIcon.setImageResource(DrawableIds.FOLDER_ICON);
			builder.append("/");
		}
		else {
			fileIcon.setImageResource(DrawableIds.FILE_ICON);
		}
		
		if (selFile.isParent()) {
			builder.append("..");
		}
		else {
			builder.append(selFile.getFile().getName());
		}
		
		fileName.setText(builder);
		return fileRow;
	}
}
